/*
 * Opens the activity's options menu on every tap of the attached view, without any launching-flag
 * check.
 */
package com.sytavia.vir.scanner;

import android.view.View;

class OpenOptionsMenuListener implements View.OnClickListener {

    final MainActivity activity;

    OpenOptionsMenuListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openOptionsMenu();
    }
}
