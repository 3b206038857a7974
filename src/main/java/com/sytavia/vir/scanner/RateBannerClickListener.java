/*
 * When the vulnerabilities screen's rating banner is tapped, builds and shows a yes/no dialog in
 * which only the confirm button gets a listener, a RateDialogListener given the activity twice and
 * its banner.
 */
package com.sytavia.vir.scanner;

import android.view.View;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;

/**
 * Asks whether the user likes the app; yes turns the dialog into the rate prompt.
 */
class RateBannerClickListener implements View.OnClickListener {

    /**
     * Read for its rateBanner field when the dialog is built, which onCreate sets before it
     * attaches this listener.
     */
    final VulnerabilitiesActivity activity;

    RateBannerClickListener(VulnerabilitiesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(activity.getString(R.string.rate_banner))
                .setConfirmText(activity.getString(R.string.yes))
                .setConfirmClickListener(new RateDialogListener(activity, activity, activity.rateBanner))
                .setCancelText(activity.getString(R.string.no_thanks))
                .showCancelButton(true)
                .show();
    }
}
