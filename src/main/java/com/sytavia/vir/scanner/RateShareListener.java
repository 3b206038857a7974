/*
 * Shares a Play Store link for this app's package through the Facebook share dialog, then closes
 * the rating prompt and records the app as rated.
 */
package com.sytavia.vir.scanner;

import android.net.Uri;
import android.view.View;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;
import cn.pedant.SweetAlert.widget.SweetAlertDialog.OnSweetClickListener;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.sytavia.vir.ett.prefs.AppPrefs;

class RateShareListener implements OnSweetClickListener {

    final RateDialogListener parent;

    RateShareListener(RateDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id="
                        + parent.activity.getApplicationContext().getPackageName()))
                .build();
        ShareDialog.show(parent.activity, content);
        // These steps follow right after show, so the app counts as rated even if the user backs
        // out of the share.
        sweetAlertDialog.cancel();
        AppPrefs.setRated(parent.context, true);
        parent.layout.setVisibility(View.GONE);
    }
}
