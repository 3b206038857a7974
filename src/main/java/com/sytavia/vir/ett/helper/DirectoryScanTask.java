/*
 * Background task that walks external storage with a FileWalker and reports to the
 * StorageScanner's listener. onPreExecute signals the start, and the walker calls postProgress for
 * each file it visits. doInBackground returns a ScanResult, which onPostExecute hands to the
 * listener before clearing the owner's scanning flag. All progress goes through the owner's single
 * ScanProgress object.
 */
package com.sytavia.vir.ett.helper;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.util.List;

class DirectoryScanTask extends AsyncTask<String, ScanProgress, ScanResult> {

    private FileWalker walker = null;

    final StorageScanner owner;

    DirectoryScanTask(StorageScanner owner) {
        this.owner = owner;
    }

    @Override
    protected void onPreExecute() {
        if (owner.listener != null)
            owner.listener.onScanStart();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    protected ScanResult scanStorage(String... params) {
        // The counters live on the owner's shared progress object, so they are reset before each
        // walk.
        owner.progress.visited = 0;
        owner.progress.matched = 0;
        boolean success = false;
        String message = "ok";
        List<File> files = null;
        String state = Environment.getExternalStorageState();
        // When storage is not mounted, or the walk throws, the result carries success false, a
        // message and a null file list.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            try {
                walker = new FileWalker(this);
                files = walker.collectFiles(Environment.getExternalStorageDirectory());
                success = true;
            } catch (Exception e) {
                message = "Scan error";
            }
        } else {
            message = "External storage not available";
        }
        return new ScanResult(success, message, files, owner.progress.visited);
    }

    protected void onScanUpdate(ScanProgress... values) {
        if (owner.listener != null)
            owner.listener.onScanUpdate(values[0]);
    }

    protected void onScanFinished(ScanResult result) {
        if (owner.listener != null)
            owner.listener.onScanResult(result);
        owner.scanning = false;
    }

    // Lets the file walker publish progress through this task
    void postProgress(ScanProgress value) {
        // The same ScanProgress instance is published each time, so a listener reads its values as
        // they are when the update is delivered.
        publishProgress(value);
    }

    @Override
    protected void onProgressUpdate(ScanProgress... values) {
        onScanUpdate(values);
    }

    @Override
    protected ScanResult doInBackground(String... params) {
        return scanStorage(params);
    }

    @Override
    protected void onPostExecute(ScanResult scanResult) {
        onScanFinished(scanResult);
    }

}
