/*
 * Opens VulnerabilitiesActivity from the results screen and logs the tap. No launching flag is
 * checked, so each tap starts another launch.
 */
package com.sytavia.vir.scanner;

import android.content.Intent;
import android.view.View;

import com.sytavia.vir.ett.metrics.Analytics;

class ResultsVulnsActionListener implements View.OnClickListener {

    final ScanResultsActivity activity;

    ResultsVulnsActionListener(ScanResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Analytics.trackButtonTap(true, activity);
        Intent i = new Intent(activity, VulnerabilitiesActivity.class);
        activity.startActivity(i);
    }
}
