/*
 * Mutable progress record holding the last visited path and the counts of files visited and
 * matched so far.
 */
package com.sytavia.vir.ett.helper;

public class ScanProgress {

    public ScanProgress(String path, int visited, int matched) {
        this.path = path;
        this.visited = visited;
        this.matched = matched;
    }

    public String path;
    public int visited;
    public int matched;

}
