/*
 * Dismisses the failed-update dialog on OK, then shows the activity's interstitial ad if it has
 * finished loading.
 */
package com.sytavia.vir.scanner;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;
import cn.pedant.SweetAlert.widget.SweetAlertDialog.OnSweetClickListener;

class DbUpdateFailedOkListener implements OnSweetClickListener {

    final DbUpdateRunnable parent;

    DbUpdateFailedOkListener(DbUpdateRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
        // Reaches MainActivity through the runnable, the confirm listener and the click listener.
        // If the ad is not loaded, only the dismiss happens.
        if (parent.parent.parent.activity.interstitialAd.isLoaded())
            parent.parent.parent.activity.interstitialAd.show();
    }
}
