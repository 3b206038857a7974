package com.sytavia.vir.scanner;

import com.google.android.gms.ads.AdListener;
import com.sytavia.vir.ett.metrics.Analytics;

/**
 * Tracks the main screen's interstitial being closed or leaving the app.
 */
class InterstitialListener extends AdListener {

    final MainActivity activity;

    InterstitialListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        Analytics.trackAdClosed(activity);
    }

    @Override
    public void onAdLeftApplication() {
        Analytics.trackAdLeave(activity);
    }
}
