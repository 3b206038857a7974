/*
 * Ad callback for the scan screen. Closing the ad logs the event and opens the results with the
 * activity's cacheSize. Leaving the app through the ad is logged separately.
 */
package com.sytavia.vir.scanner;

import com.google.android.gms.ads.AdListener;
import com.sytavia.vir.ett.metrics.Analytics;

class ScanAdListener extends AdListener {

    final ScanActivity activity;

    ScanAdListener(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {}

    @Override
    public void onAdClosed() {
        Analytics.trackAdClosed(activity);
        // This class opens results only after the ad closes. If the ad never shows or never
        // closes, this path never runs.
        activity.openResults(activity.cacheSize);
    }

    @Override
    public void onAdLeftApplication() {
        Analytics.trackAdLeave(activity);
    }
}
