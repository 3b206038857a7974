/*
 * Turns an existing dialog into a rate-us prompt with three buttons. Each button has a listener
 * that reads this object's activity, context and layout. RateMarketListener opens the store,
 * RateShareListener shares a store link, and RateCancelListener closes the prompt without
 * recording anything. If the app is already marked rated, the dialog is cancelled and the layout
 * hidden instead.
 */
package com.sytavia.vir.scanner;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;
import cn.pedant.SweetAlert.widget.SweetAlertDialog.OnSweetClickListener;

import com.sytavia.vir.ett.prefs.AppPrefs;

class RateDialogListener implements OnSweetClickListener {

    final VulnerabilitiesActivity activity;
    /**
     * Used for strings and for AppPrefs, while activity is kept for starting intents and for the
     * share dialog.
     */
    final Context context;
    /**
     * Hidden by every path that ends the rating flow, both here and in the three button listeners.
     */
    final LinearLayout layout;

    RateDialogListener(VulnerabilitiesActivity activity, Context context, LinearLayout layout) {
        this.activity = activity;
        this.context = context;
        this.layout = layout;
    }

    @Override
    public void onClick(SweetAlertDialog sDialog) {
        // Read on each tap, so a rating recorded earlier by any path skips straight to closing the
        // prompt.
        if (!AppPrefs.isRated(context)) {
            sDialog.setTitleText(context.getString(R.string.rate_us))
                    .setContentText(context.getString(R.string.rate_us_message))
                    .setConfirmText(context.getString(R.string.rate))
                    .setConfirmClickListener(new RateMarketListener(this))
                    .setNeutralText(context.getString(R.string.share))
                    .showNeutralButton(true)
                    .setNeutralClickListener(new RateShareListener(this))
                    .setCancelText(context.getString(R.string.no_thanks))
                    .showCancelButton(true)
                    .setCancelClickListener(new RateCancelListener(this))
                    .changeAlertType(SweetAlertDialog.NORMAL_TYPE);
        } else {
            // Already rated: just hide the prompt
            sDialog.cancel();
            layout.setVisibility(View.GONE);
        }
    }
}
