package com.sytavia.vir.scanner;

import android.content.Intent;
import android.view.View;

import com.sytavia.vir.ett.metrics.Analytics;

/**
 * Opens the vulnerabilities screen from the results screen. This one has no launching guard, so
 * double taps can launch it twice.
 */
class ResultsVulnsClickListener implements View.OnClickListener {

    final ScanResultsActivity activity;

    ResultsVulnsClickListener(ScanResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Analytics.trackButtonTap(true, activity);
        Intent i = new Intent(activity, VulnerabilitiesActivity.class);
        activity.startActivity(i);
    }
}
