/*
 * Goes back from the file scan screen by logging the tap, starting MainActivity and finishing this
 * activity.
 */
package com.sytavia.vir.scanner;

import android.content.Intent;
import android.view.View;

import com.sytavia.vir.ett.metrics.Analytics;

class ScanFilesBackListener implements View.OnClickListener {

    final ScanFilesActivity activity;

    ScanFilesBackListener(ScanFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Analytics.trackButtonTap(true, activity);
        Intent i = new Intent(activity, MainActivity.class); activity.startActivity(i);

        // finish removes this screen from the back stack, so pressing back from MainActivity does
        // not return here.
        activity.finish();
    }
}
