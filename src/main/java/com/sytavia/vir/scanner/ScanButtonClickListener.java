/*
 * Starts the app scan on tap unless scanInProgress is already true, so repeat taps during a scan
 * do nothing.
 */
package com.sytavia.vir.scanner;

import android.view.View;

class ScanButtonClickListener implements View.OnClickListener {

  final ScanActivity activity;

  ScanButtonClickListener(ScanActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    if (!activity.scanInProgress) {
      activity.startAppScan();
    }
  }
}
