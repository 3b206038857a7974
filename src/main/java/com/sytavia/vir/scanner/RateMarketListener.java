/*
 * Opens this app's store page through a market URI. On success it cancels the dialog, records the
 * app as rated and hides the prompt layout.
 */
package com.sytavia.vir.scanner;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;
import cn.pedant.SweetAlert.widget.SweetAlertDialog.OnSweetClickListener;

import com.sytavia.vir.ett.prefs.AppPrefs;

class RateMarketListener implements OnSweetClickListener {

    final RateDialogListener parent;

    RateMarketListener(RateDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        try {
            parent.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                    + parent.activity.getApplicationContext().getPackageName())));
        } catch (ActivityNotFoundException e) {
            // No app handles market links: closed as with no thanks, so the flag stays unset.
            new RateCancelListener(parent).onClick(sweetAlertDialog);
            // The early return keeps the rated flag unset, because RateCancelListener has already
            // cancelled the dialog and hidden the layout.
            return;
        }
        // Rated is recorded once startActivity returns without throwing, not when the user
        // actually leaves a rating.
        sweetAlertDialog.cancel();
        AppPrefs.setRated(parent.context, true);
        parent.layout.setVisibility(View.GONE);
    }
}
