/*
 * Callback that receives a single progress value as a float.
 */
package com.sytavia.vir.ett.helper;

public interface ProgressListener {
    void onProgress(float progress);
}
