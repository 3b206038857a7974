/*
 * Loads the database size off the UI thread through DbSizeLoader, then updates the activity's
 * virusDbText label on the UI thread. doInBackground and onPostExecute only forward to
 * loadInBackground and showSize.
 */
package com.sytavia.vir.scanner;

import android.os.AsyncTask;

import com.sytavia.vir.ett.db.DbSizeLoader;
import com.sytavia.vir.ett.prefs.AppPrefs;

class LoadDbInfoTask extends AsyncTask<Void, Void, Long> {

    final MainActivity activity;

    LoadDbInfoTask(MainActivity activity) {
        this.activity = activity;
    }

    protected Long loadInBackground(Void... voids) {
        return new DbSizeLoader(activity).load();
    }

    protected void showSize(Long size)
    {
        // The size argument is ignored. The label shows AppPrefs.getDbInfo instead, and it is read
        // only after the background load has finished.
        activity.virusDbText.setText(AppPrefs.getDbInfo(activity));
    }

    @Override
    protected Long doInBackground(Void... voids) {
        return loadInBackground(voids);
    }

    @Override
    protected void onPostExecute(Long size) {
        showSize(size);
    }
}
