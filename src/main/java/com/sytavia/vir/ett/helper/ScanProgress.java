package com.sytavia.vir.ett.helper;

/**
 * Mutable scan state: the last visited path, files visited and files matched.
 */
public class ScanProgress {

    public ScanProgress(String path, int scanTotal, int totalFound) {
        this.path = path;
        this.visited = scanTotal;
        this.matched = totalFound;
    }

    public String path;
    public int visited;
    public int matched;

}
