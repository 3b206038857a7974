/*
 * Same behaviour as ResultsVulnsActionListener: it logs the tap and opens VulnerabilitiesActivity
 * from the results screen. It has no launching-flag guard, so repeated taps can start it more than
 * once.
 */
package com.sytavia.vir.scanner;

import android.content.Intent;
import android.view.View;

import com.sytavia.vir.ett.metrics.Analytics;

class ResultsVulnsButtonListener implements View.OnClickListener {

    final ScanResultsActivity activity;

    ResultsVulnsButtonListener(ScanResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Analytics.trackButtonTap(true, activity);
        Intent i = new Intent(activity, VulnerabilitiesActivity.class);
        activity.startActivity(i);
    }
}
