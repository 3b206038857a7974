/*
 * Ad callback for the file scan screen. Closing the ad logs the event and then shows the results.
 * Leaving the app through the ad is logged.
 */
package com.sytavia.vir.scanner;

import com.google.android.gms.ads.AdListener;
import com.sytavia.vir.ett.metrics.Analytics;

class ScanFilesAdCloseListener extends AdListener {

    final ScanFilesActivity activity;

    ScanFilesAdCloseListener(ScanFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {}

    @Override
    public void onAdClosed() {
        Analytics.trackAdClosed(activity);
        // The results appear only once the ad closes, so their display hangs on this callback
        // firing.
        activity.showResults();
    }

    @Override
    public void onAdLeftApplication() {
        Analytics.trackAdLeave(activity);
    }
}
