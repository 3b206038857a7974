package com.sytavia.vir.ett.db;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.sytavia.vir.ett.prefs.AppPrefs;
import com.sytavia.vir.scanner.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Downloads the virus database's data files from the update server, whose URL is a setting.
 */
public class DbUpdater {

    /**
     * Preference key of the update server's URL, shown by the settings screen.
     */
    public static final String URL_KEY = "update_url";

    static final int TIMEOUT_MILLIS = 10000;

    private final Context context;

    public DbUpdater(Context context) {
        this.context = context;
    }

    /**
     * Downloads the data files on a worker thread and waits for it, at most twice the network
     * time-out. The app's copies are replaced only when all files arrived.
     * @return true when the database was updated
     */
    public boolean checkUpdate() {
        FutureTask<Boolean> download = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws IOException {
                return download();
            }
        });
        new Thread(download).start();
        try {
            return download.get(2 * TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Log.d("DbUpdater", "Update failed: " + e);
            download.cancel(true);
            return false;
        }
    }

    private boolean download() throws IOException {
        URL server = new URL(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(URL_KEY, context.getString(R.string.update_url)));
        Map<String, byte[]> files = new LinkedHashMap<>();
        for (String name : DatabaseCopier.DATA_FILES)
            files.put(name, fetch(new URL(server, name)));
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            try (OutputStream out = context.openFileOutput(file.getKey(), Context.MODE_PRIVATE)) {
                out.write(file.getValue());
            }
        }
        AppPrefs.setVirusDbVersion(context, new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
        return true;
    }

    private static byte[] fetch(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException(url + ": HTTP " + connection.getResponseCode());
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                DatabaseCopier.copy(in, data);
            }
            return data.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

}
