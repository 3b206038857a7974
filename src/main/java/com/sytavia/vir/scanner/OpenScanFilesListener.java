package com.sytavia.vir.scanner;

import android.content.Intent;
import android.view.View;

import com.sytavia.vir.ett.metrics.Analytics;

/**
 * Opens the file scan screen once per resume cycle.
 */
class OpenScanFilesListener implements View.OnClickListener {

    final MainActivity activity;

    OpenScanFilesListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The launching flag blocks double taps from starting the activity twice. Something outside
        // this class has to clear it again.
        if (!activity.launching) {
            activity.launching = true;
            Analytics.trackButtonTap(true, activity);
            Intent i = new Intent(activity, ScanFilesActivity.class);
            activity.startActivity(i);
        }

    }
}
