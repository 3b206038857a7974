/*
 * Process-wide singleton that drives an app cache scan and a cache clean on background tasks. It
 * looks up two hidden PackageManager methods by reflection once. PackageScanTask and FreeSpaceTask
 * use those methods, read and write its counters and flags, and report to its single listener. A
 * typical order is setListener, then startScan, then startClean with the byte count taken from the
 * scan result.
 */
package com.sytavia.vir.ett.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.lang.reflect.Method;

public class CacheManager {

    private static CacheManager instance;
    static Context context;

    private CacheManager(PackageManager pm) {
        packageManager = pm;
        cacheTotal = 0;
        flaggedCount = 0;
        try {
            // If either lookup fails, the field stays null, and the tasks check for that and
            // report an empty list or 0 bytes instead of calling it.
            getSizeMethod = packageManager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            freeSpaceMethod = packageManager.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    Method getSizeMethod;
    Method freeSpaceMethod;

    /**
     * The context is replaced on every call, but the PackageManager is used only by the first
     * call, which creates the instance.
     */
    public static CacheManager getInstance(PackageManager pm, Context context) {
        CacheManager.context = context;
        if (instance == null)
            instance = new CacheManager(pm);
        return instance;
    }

    CacheCleanListener listener = null;

    PackageManager packageManager;

    boolean scanning = false;
    boolean cleaning = false;

    String currentPackage = "";

    long cacheTotal = 0;
    int flaggedCount = 0;

    private AsyncTask scanTask = null;
    private AsyncTask cleanTask = null;

    /**
     * A package counts as system only when the system flag is set and its code lies outside
     * /data/app/.
     */
    boolean isSystemPackage(PackageInfo pkgInfo) {
        return !pkgInfo.applicationInfo.sourceDir.startsWith("/data/app/") && ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    public void startScan() {
        scanning = true;
        scanTask = new PackageScanTask(this).execute();
    }

    public void startClean(long cache) {
        cleaning = true;
        cleanTask = new FreeSpaceTask(this).execute(cache);
    }

    public void setListener(CacheCleanListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is cleared first, so any callback that still runs after cancellation finds no
     * one to report to.
     */
    public void cancelTasks() {
        listener = null;
        if (scanTask != null)
            scanTask.cancel(true);
        if (cleanTask != null)
            cleanTask.cancel(true);
    }

}
