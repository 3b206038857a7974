package com.sytavia.vir.ett.util;

/**
 * A vulnerability of a range of Android versions, named by the package whose install fixes it.
 * ResourceRangeParser checks the range's bounds when it builds one.
 */
public class ResourceRange {

    private final String name;
    private final String description;

    public ResourceRange(String name, String description, int from, int to) {
        this.name = name;
        this.description = description;
    }

    /**
     * The package whose install fixes the vulnerability.
     */
    public String getPackageName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

}
