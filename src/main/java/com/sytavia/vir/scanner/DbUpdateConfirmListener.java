/*
 * On confirm, switches the dialog to a loading image with a Loading label. After
 * MainActivity.delayMillis it hands the same dialog to DbUpdateRunnable, which shows the result
 * that DbUpdateClickListener already stored.
 */
package com.sytavia.vir.scanner;

import android.os.Handler;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;
import cn.pedant.SweetAlert.widget.SweetAlertDialog.OnSweetClickListener;

class DbUpdateConfirmListener implements OnSweetClickListener {

    final DbUpdateClickListener parent;

    DbUpdateConfirmListener(DbUpdateClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog
                .setCustomImage(R.drawable.loading_animation)
                .setContentText("")
                .setConfirmText("Loading...")
                .changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);

        // The delay only holds the loading state on screen, because the check finished before the
        // dialog opened. The no-argument Handler posts to the looper of the calling thread.
        new Handler().postDelayed(new DbUpdateRunnable(this, sweetAlertDialog), MainActivity.delayMillis);
    }
}
