/*
 * Background task that asks the platform for the storage stats of every installed app and builds
 * the list of apps with their sizes. On the UI thread, onPreExecute loads the app list and resets
 * the owner's totals. doInBackground sends one asynchronous request per app, and each is answered
 * by a StatsObserver that adds to the shared list and totals and posts progress. onPostExecute
 * then hands the list and totals to the listener and clears the scanning flag.
 */
package com.sytavia.vir.ett.helper;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.sytavia.vir.ett.adapter.AppsListItem;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

class PackageScanTask extends AsyncTask<Void, Integer, ArrayList<AppsListItem>> {

    int scannedCount = 0;

    private List<ApplicationInfo> installedApps;

    final CacheManager owner;

    PackageScanTask(CacheManager manager) {
        owner = manager;
    }

    protected ArrayList<AppsListItem> scanPackages(Void... params) {
        // There is one latch count per app and each observer counts down once, so await returns
        // after every request has been answered, or at once when the app list is empty.
        final CountDownLatch latch = new CountDownLatch(installedApps.size());
        final ArrayList<AppsListItem> cacheItems = new ArrayList<>();
        // Without the platform's method no stats arrive, as when every lookup fails.
        if (owner.getSizeMethod == null)
            return cacheItems;
        try {
            for (ApplicationInfo appInfo : installedApps) {
                // Requests are spread over about 25 seconds, at most 100 ms apart. With 500 apps
                // each gap is 50 ms, while 100 apps would give 250 ms and are capped to 100.
                long delay = (long) (25000.0f / installedApps.size());
                if (delay > 100)
                    delay = 100;
                Thread.sleep(delay);
                owner.getSizeMethod.invoke(owner.packageManager, appInfo.packageName, new StatsObserver(this, cacheItems, latch));
            }
            latch.await();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return cacheItems;
    }

    @Override
    protected void onPreExecute() {
        installedApps = owner.packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        owner.cacheTotal = 0;
        owner.flaggedCount = 0;
        if (owner.listener != null)
            owner.listener.onTotalPackages(installedApps.size());
    }

    protected void onScanFinished(ArrayList<AppsListItem> cacheApps) {
        if (owner.listener != null)
            owner.listener.onScanComplete(cacheApps, owner.cacheTotal, owner.flaggedCount);
        owner.scanning = false;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        publishScanProgress(values);
    }

    protected void publishScanProgress(Integer... values) {
        if (owner.listener != null)
            owner.listener.onPackageScanned(values[0], installedApps.size(), owner.currentPackage, owner.cacheTotal, owner.flaggedCount);
    }

    // Lets the stats observer publish progress through this task
    void postProgress(Integer value) {
        publishProgress(value);
    }

    @Override
    protected ArrayList<AppsListItem> doInBackground(Void... params) {
        return scanPackages(params);
    }

    @Override
    protected void onPostExecute(ArrayList<AppsListItem> appsListItems) {
        onScanFinished(appsListItems);
    }

}
