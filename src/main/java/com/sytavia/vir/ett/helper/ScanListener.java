/*
 * Receives a directory scan's start, its per-file progress and its final result.
 */
package com.sytavia.vir.ett.helper;

public interface ScanListener {

    void onScanStart();

    void onScanUpdate(ScanProgress progress);

    void onScanResult(ScanResult result);

}
