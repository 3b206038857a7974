/*
 * Ad callback for the file scan screen that only logs an ad click when the ad takes the user out
 * of the app.
 */
package com.sytavia.vir.scanner;

import com.google.android.gms.ads.AdListener;
import com.sytavia.vir.ett.metrics.Analytics;

class ScanFilesAdListener extends AdListener {

    final ScanFilesActivity activity;

    ScanFilesAdListener(ScanFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLeftApplication() {
        Analytics.trackAdClick(activity);
    }

}
