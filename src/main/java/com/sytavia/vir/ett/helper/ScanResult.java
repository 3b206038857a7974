package com.sytavia.vir.ett.helper;

import java.io.File;
import java.util.List;

/**
 * Outcome of one file scan: whether it ran, its error message, the matched files and the number
 * of files visited.
 */
public class ScanResult {

    public final boolean success;
    public final String error;
    public final List<File> file;
    public final int count;

    public ScanResult(boolean success, String error, List<File> file, int count) {
        this.success = success;
        this.error = error;
        this.file = file;
        this.count = count;
    }

}
