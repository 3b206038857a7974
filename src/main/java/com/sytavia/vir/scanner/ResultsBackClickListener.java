package com.sytavia.vir.scanner;

import android.content.Intent;
import android.view.View;

import com.sytavia.vir.ett.metrics.Analytics;

/**
 * Returns to the main screen and finishes the results, so they are not left on the back stack.
 */
class ResultsBackClickListener implements View.OnClickListener {

    final ScanResultsActivity activity;

    ResultsBackClickListener(ScanResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Analytics.trackButtonTap(true, activity);
        Intent i = new Intent(activity, MainActivity.class); activity.startActivity(i);
        activity.finish();
    }
}
