/*
 * Callbacks for an app cache scan and clean: start, package count, per-package progress, bytes
 * cleared, and the final list with totals.
 */
package com.sytavia.vir.ett.helper;

import com.sytavia.vir.ett.adapter.AppsListItem;

import java.util.ArrayList;

public interface CacheCleanListener {

    void onScanStart();

    void onTotalPackages(int total);

    void onPackageScanned(int completed, int total, String packageName, long currentTotal, int flagged);

    void onCacheCleared(long total);

    void onScanComplete(ArrayList<AppsListItem> cacheApps, long cacheTotal, int flaggedCount);

}
