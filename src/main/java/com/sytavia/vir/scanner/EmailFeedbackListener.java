/*
 * Opens a feedback dialog aimed at the app's email string resource. It then marks the app as rated
 * and disables the rating prompt helper.
 */
package com.sytavia.vir.scanner;

import android.view.View;

import com.feedback.FeedbackDialog;
import com.rate.prompt.ui.PromptHelper;
import com.sytavia.vir.ett.prefs.AppPrefs;

class EmailFeedbackListener implements View.OnClickListener {

    final MainActivity activity;
    final PromptHelper promptHelper;

    EmailFeedbackListener(MainActivity activity, PromptHelper promptHelper) {
        this.activity = activity;
        this.promptHelper = promptHelper;
    }

    @Override
    public void onClick(View view) {
        new FeedbackDialog(activity, activity.getResources().getString(R.string.email))
                .setEnabled(true)
                .setThreshold(4)
                .show(0);

        // Both calls run right after show returns, whether or not the user sends any feedback, so
        // opening feedback alone counts as rated.
        AppPrefs.setRated(activity, true);
        promptHelper.setEnabled(false);
    }
}
