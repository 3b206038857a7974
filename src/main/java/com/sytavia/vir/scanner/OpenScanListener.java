/*
 * Launches ScanActivity from MainActivity and logs the tap through Analytics.
 */
package com.sytavia.vir.scanner;

import android.content.Intent;
import android.view.View;

import com.sytavia.vir.ett.metrics.Analytics;

/**
 * Opens the scan screen, guarded by the launching flag against double taps.
 */
class OpenScanListener implements View.OnClickListener {

    final MainActivity activity;

    OpenScanListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The flag is shared with the other MainActivity launchers. Once it is true, all of them
        // ignore taps until code outside this class sets it back to false.
        if (!activity.launching) {
            activity.launching = true;
            Analytics.trackButtonTap(true, activity);
            Intent i = new Intent(activity, ScanActivity.class); activity.startActivity(i);
        }
    }
}
