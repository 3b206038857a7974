/*
 * Starts a database update check on a tap, then opens a dialog whose confirm button leads on to
 * DbUpdateConfirmListener. The check runs before the dialog appears. Its result is stored on the
 * activity, where the later listeners in the chain read it.
 */
package com.sytavia.vir.scanner;

import android.view.View;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;

import com.sytavia.vir.ett.db.DbUpdater;

class DbUpdateClickListener implements View.OnClickListener {

    final MainActivity activity;

    DbUpdateClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Set to 1 on every tap, before a new updater replaces any earlier one.
        activity.dbVersionState = 1;
        activity.dbUpdater = new DbUpdater(activity.getApplicationContext());
        // checkUpdate runs synchronously inside onClick, so the dialog opens only after it
        // returns. DbUpdateRunnable later branches on this stored boolean.
        activity.updateSucceeded = activity.dbUpdater.checkUpdate();
        SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        dialog.setTitleText(activity.getString(R.string.dbupdate_title))
                .setContentText(activity.getString(R.string.dbupdate_click_to_check))
                .setCustomImage(R.drawable.db_update)
                .setConfirmText(activity.getString(R.string.dbupdate_check))
                .setConfirmClickListener(new DbUpdateConfirmListener(this))
                .show();

    }
}
