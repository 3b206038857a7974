/*
 * Background service that scans every app for cache and then clears it without any UI. onCreate
 * registers it as the shared CacheManager's listener, and each start command launches a scan.
 * onScanComplete feeds the summed cache size into a clean, and onCacheCleared shows a toast and
 * stops the service five seconds later.
 */
package com.sytavia.vir.ett.helper;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import com.sytavia.vir.scanner.R;
import com.sytavia.vir.ett.adapter.AppsListItem;

import java.util.ArrayList;

public class CleanerService extends Service implements CacheCleanListener {

    private CacheManager cacheManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        cacheManager.startScan();
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only through start
        // commands.
        return null;
    }

    @Override
    public void onCreate() {
        cacheManager = CacheManager.getInstance(getPackageManager(), getApplicationContext());
        cacheManager.setListener(this);
    }

    @Override
    public void onDestroy() {
        // The singleton outlives the service, so it drops the service unless a screen took over.
        if (cacheManager.listener == this)
            cacheManager.setListener(null);
        super.onDestroy();
    }

    @Override
    public void onScanStart() {
    }

    @Override
    public void onTotalPackages(int count) {
    }

    @Override
    public void onPackageScanned(int completed, int total, String packageName, long currentTotal, int flagged) {
    }

    @Override
    public void onCacheCleared(long total) {
        String message = getString(R.string.cache_cleaned) + " (" + Formatter.formatShortFileSize(this, total) + ")";
        Log.d("CleanerService", message);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        new Handler().postDelayed(new ServiceStopper(this), 5000);
    }

    @Override
    public void onScanComplete(ArrayList<AppsListItem> cacheApps, long cacheTotal, int flaggedCount) {
        // Only listed apps are summed, so packages whose stats lookup failed are left out. For
        // example, items of 1000 and 2500 bytes pass 3500, which can be less than the scan's
        // cacheTotal.
        long cache = 0;
        for (AppsListItem item : cacheApps) {
            cache += item.getCacheSize();
        }
        cacheManager.startClean(cache);
    }

}
