/*
 * Compares two list items for a sort, by cache size first and by label only on a tie.
 */
package com.sytavia.vir.scanner;

import com.sytavia.vir.ett.adapter.AppsListItem;

import java.util.Comparator;

/**
 * Orders the listed apps by cache size, largest first, then by label.
 */
class AppsSortComparator implements Comparator<AppsListItem> {

    final ScanResultsActivity activity;

    AppsSortComparator(ScanResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(AppsListItem first, AppsListItem second) {
        // The arguments are swapped for descending order: first 200 and second 500 give
        // compare(500, 200) = 1, so first sorts after second.
        int bySize = Long.compare(second.getCacheSize(), first.getCacheSize());
        return bySize != 0 ? bySize : first.getApplicationName().compareToIgnoreCase(second.getApplicationName());
    }
}
