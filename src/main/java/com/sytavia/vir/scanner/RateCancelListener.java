/*
 * Handles the rating prompt's no-thanks button. It cancels the dialog and hides the prompt layout,
 * but leaves the rated flag unset in AppPrefs.
 */
package com.sytavia.vir.scanner;

import android.view.View;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;
import cn.pedant.SweetAlert.widget.SweetAlertDialog.OnSweetClickListener;

class RateCancelListener implements OnSweetClickListener {

    final RateDialogListener parent;

    RateCancelListener(RateDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.cancel();
        parent.layout.setVisibility(View.GONE);
    }
}
