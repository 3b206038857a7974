package com.sytavia.vir.scanner;

import android.content.Intent;
import android.view.View;

import com.sytavia.vir.ett.metrics.Analytics;

/**
 * Opens the vulnerabilities screen, guarded by the same launching flag as the other launchers.
 */
class OpenVulnerabilitiesListener implements View.OnClickListener {

    final MainActivity activity;

    OpenVulnerabilitiesListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A repeated tap before the flag is cleared does nothing and is not tracked.
        if (!activity.launching) {
            activity.launching = true;
            Analytics.trackButtonTap(true, activity);
            Intent i = new Intent(activity, VulnerabilitiesActivity.class);
            activity.startActivity(i);
        }
    }
}
