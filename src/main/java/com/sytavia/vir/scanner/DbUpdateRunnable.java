/*
 * Runs after the loading delay and rewrites the same dialog into a success or an error alert,
 * chosen by updateSucceeded. On success it also refreshes the database info label through
 * LoadDbInfoTask. Both branches attach an OK listener that dismisses the dialog and may show an
 * interstitial ad.
 */
package com.sytavia.vir.scanner;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;

class DbUpdateRunnable implements Runnable {

    final DbUpdateConfirmListener parent;
    final SweetAlertDialog dialog;

    DbUpdateRunnable(DbUpdateConfirmListener parent, SweetAlertDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Show the outcome of the update check started when the dialog opened
        if (parent.parent.activity.updateSucceeded) {
            // Started before the dialog is rewritten, so the label refresh runs in the background
            // while the success alert shows.
            new LoadDbInfoTask(parent.parent.activity).execute();
            // setConfirmClickListener(null) drops the DbUpdateConfirmListener from the first step
            // before the OK listener takes its place. Without this, OK would restart the loading
            // sequence.
            dialog.setTitleText(parent.parent.activity.getString(R.string.dbupdated))
                    .setContentText(parent.parent.activity.getString(R.string.dbupdate_positive))
                    .setConfirmText(parent.parent.activity.getString(R.string.ok))
                    .setConfirmClickListener(null)
                    .setConfirmClickListener(new DbUpdatedOkListener(this))
                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        } else {
            // Every false result from checkUpdate lands here and shows the no-connection text,
            // whatever made the check fail.
            dialog.setTitleText(parent.parent.activity.getString(R.string.dbupdate_negative))
                    .setContentText(parent.parent.activity.getString(R.string.no_connection))
                    .setConfirmText(parent.parent.activity.getString(R.string.ok))
                    .setConfirmClickListener(null)
                    .setConfirmClickListener(new DbUpdateFailedOkListener(this))
                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
        }
    }
}
