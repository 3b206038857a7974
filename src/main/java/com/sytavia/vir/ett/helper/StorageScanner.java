/*
 * Singleton that starts DirectoryScanTask walks of external storage. It holds the listener and the
 * one ScanProgress object that the task and its FileWalker update. getInstance replaces the shared
 * context on every call, and cancel drops the listener before cancelling the task.
 */
package com.sytavia.vir.ett.helper;

import android.content.Context;
import android.os.AsyncTask;

public class StorageScanner {

    private static StorageScanner instance;
    static Context appContext;

    private StorageScanner() {
    }

    public static StorageScanner getInstance(Context context) {
        appContext = context;
        if (instance == null)
            instance = new StorageScanner();
        return instance;
    }

    boolean scanning = false;

    private AsyncTask scanTask = null;

    ScanListener listener = null;

    ScanProgress progress = new ScanProgress("", 0, 0);

    public void startScan() {
        scanning = true;
        scanTask = new DirectoryScanTask(this).execute(null, null);
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public void cancel() {
        listener = null;
        if (scanTask != null)
            scanTask.cancel(true);
    }

}
