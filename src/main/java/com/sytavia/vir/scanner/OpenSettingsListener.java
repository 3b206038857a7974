/*
 * Launches SettingsActivity from MainActivity and logs the tap through Analytics.
 */
package com.sytavia.vir.scanner;

import android.content.Intent;
import android.view.View;

import com.sytavia.vir.ett.metrics.Analytics;

/**
 * Opens settings, guarded by the launching flag against double launches.
 */
class OpenSettingsListener implements View.OnClickListener {

    final MainActivity activity;

    OpenSettingsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Setting the flag before startActivity makes a second tap arrive while the flag is
        // already true, so that tap does nothing. This holds until the flag is cleared elsewhere.
        if (!activity.launching) {
            activity.launching = true;
            Analytics.trackButtonTap(true, activity);
            Intent i = new Intent(activity, SettingsActivity.class);
            activity.startActivity(i);
        }
    }
}
