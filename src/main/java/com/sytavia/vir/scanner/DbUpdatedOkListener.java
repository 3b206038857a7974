/*
 * Dismisses the success dialog on OK, then shows the activity's interstitial ad if it has finished
 * loading.
 */
package com.sytavia.vir.scanner;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;
import cn.pedant.SweetAlert.widget.SweetAlertDialog.OnSweetClickListener;

class DbUpdatedOkListener implements OnSweetClickListener  {

    final DbUpdateRunnable parent;

    DbUpdatedOkListener(DbUpdateRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
        // If the ad has not loaded, the tap only closes the dialog and no ad is shown later.
        if (parent.parent.parent.activity.interstitialAd.isLoaded())
            parent.parent.parent.activity.interstitialAd.show();
    }
}
