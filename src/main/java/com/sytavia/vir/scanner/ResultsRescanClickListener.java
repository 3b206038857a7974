/*
 * On tap, starts the package scanner's clean step with the activity's cacheSize. Taps are ignored
 * while isDeleting is true, which avoids a second clean during deletion.
 */
package com.sytavia.vir.scanner;

import android.view.View;

class ResultsRescanClickListener implements View.OnClickListener {

    final ScanResultsActivity activity;

    ResultsRescanClickListener(ScanResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.isDeleting)
            activity.packageScanner.startClean(activity.cacheSize);
    }
}
