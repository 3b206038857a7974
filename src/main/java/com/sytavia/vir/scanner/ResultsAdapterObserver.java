package com.sytavia.vir.scanner;

import android.database.DataSetObserver;

/**
 * Keeps the stored status in step with the results list: threats while it holds apps.
 */
class ResultsAdapterObserver extends DataSetObserver {

    final ScanResultsActivity activity;

    ResultsAdapterObserver(ScanResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        activity.scanStatusStore.setScanStatus(activity.appsAdapter.getCount() > 0 ? "STATUS_ERROR" : "STATUS_OK");
    }
}
