package com.feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RatingBar;

import com.rate.prompt.ui.PromptHelper;

/**
 * Stand-in for the feedback / rating prompt library: counts launches in the "feedback_prompt"
 * preferences and shows a star rating AlertDialog (its view a RatingBar); a rating at or above
 * the threshold opens the store page, a lower one an e-mail to the given address.
 */
public class FeedbackDialog implements PromptHelper {

    private static final String PREFS = "feedback_prompt";
    private static final String KEY_LAUNCHES = "launches";
    private static final String KEY_OPTED_OUT = "opted_out";

    private final Activity activity;
    private final String email;
    private final SharedPreferences prefs;
    private boolean enabled = true;
    private int threshold = 4;

    public FeedbackDialog(Activity activity, String email) {
        this.activity = activity;
        this.email = email;
        this.prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public FeedbackDialog setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            optOut();
        }
        return this;
    }

    public FeedbackDialog setThreshold(int stars) {
        this.threshold = stars;
        return this;
    }

    /** Counts a launch and prompts once n launches are reached; n <= 0 prompts right away. */
    public FeedbackDialog show(int launches) {
        if (launches <= 0) {
            if (enabled) {
                showDialog();
            }
            return this;
        }
        int count = prefs.getInt(KEY_LAUNCHES, 0) + 1;
        boolean due = enabled && !prefs.getBoolean(KEY_OPTED_OUT, false) && count >= launches;
        prefs.edit().putInt(KEY_LAUNCHES, due ? 0 : count).apply();
        if (due) {
            showDialog();
        }
        return this;
    }

    private void optOut() {
        prefs.edit().putBoolean(KEY_OPTED_OUT, true).apply();
    }

    private void showDialog() {
        RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setView(ratingBar)
                .setPositiveButton("Rate", (dialog, which) -> onRated(ratingBar.getRating()))
                .setNegativeButton("Not now", null)
                .show();
    }

    private void onRated(float stars) {
        Intent intent = stars >= threshold
                ? new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName()))
                : new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        optOut();
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store or mail app on this device.
        }
    }
}
