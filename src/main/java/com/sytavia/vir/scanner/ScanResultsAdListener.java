package com.sytavia.vir.scanner;

import com.google.android.gms.ads.AdListener;
import com.sytavia.vir.ett.metrics.Analytics;

/**
 * Counts leaving the app from an ad on the results screen as an ad click.
 */
class ScanResultsAdListener extends AdListener {

    final ScanResultsActivity activity;

    ScanResultsAdListener(ScanResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLeftApplication() {
        Analytics.trackAdClick(activity);
    }

}
