/*
 * Binder callback for one app's stats request from PackageScanTask. Every answer, whether it
 * succeeded or not, updates the owner's current package, cache total and flagged count, and posts
 * the next scanned count. Only a successful answer adds an AppsListItem to the shared list. The
 * latch is counted down last, so the waiting task resumes only after every answer has been
 * recorded.
 */
package com.sytavia.vir.ett.helper;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;

import com.sytavia.vir.ett.adapter.AppsListItem;
import com.sytavia.vir.ett.util.AppStateChecker;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

class StatsObserver extends IPackageStatsObserver.Stub {

    final ArrayList results;
    final CountDownLatch latch;
    final PackageScanTask task;

    StatsObserver(PackageScanTask task, ArrayList results, CountDownLatch latch) {
        super();
        this.task = task;
        this.results = results;
        this.latch = latch;
    }

    @Override
    public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
        // Answers may arrive on different binder threads, so updates to the shared list, the
        // counters and the owner's fields are serialized on the list.
        synchronized (results) {
            task.owner.currentPackage = stats.packageName;
            task.owner.cacheTotal += stats.cacheSize;
            boolean flagged = AppStateChecker.isFlagged(CacheManager.context, task.owner.currentPackage);
            if (flagged)
                task.owner.flaggedCount += 1;
            task.postProgress(++task.scannedCount);
            PackageInfo pkgInfo;
            boolean isSystem = false;
            String version = "";
            try {
                pkgInfo = task.owner.packageManager.getPackageInfo(stats.packageName, PackageManager.GET_META_DATA);
                isSystem = task.owner.isSystemPackage(pkgInfo);
                version = pkgInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (succeeded) {
                try {
                    // Total size is cache plus code plus data, so 2 MB, 10 MB and 5 MB give 17 MB.
                    long size = stats.cacheSize + stats.codeSize + stats.dataSize;
                    AppsListItem app = new AppsListItem(stats.packageName, task.owner.packageManager.getApplicationLabel(task.owner.packageManager.getApplicationInfo(stats.packageName, PackageManager.GET_META_DATA)).toString(), stats.cacheSize, size, version, isSystem, flagged);
                    results.add(app);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        synchronized (latch) {
            latch.countDown();
        }
    }

}
