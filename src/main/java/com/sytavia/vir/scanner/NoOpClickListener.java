/*
 * Click listener whose onClick does nothing. It keeps a ScanFilesActivity reference that it never
 * reads.
 */
package com.sytavia.vir.scanner;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

    final ScanFilesActivity activity;

    NoOpClickListener(ScanFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }
}
