package com.sytavia.vir.ett.helper;

import java.io.File;
import java.util.List;

/**
 * Outcome of one file scan: whether it ran, its message ("ok" or the error), the matched files
 * and the number of files visited.
 */
public class ScanResult {

    public final boolean success;
    public final String message;
    public final List<File> files;
    public final int count;

    public ScanResult(boolean success, String message, List<File> files, int count) {
        this.success = success;
        this.message = message;
        this.files = files;
        this.count = count;
    }

}
