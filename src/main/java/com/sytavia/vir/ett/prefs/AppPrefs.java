package com.sytavia.vir.ett.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.sytavia.vir.scanner.R;

/**
 * Stored app state: scan status, scan times, screen visits, the virus database version and the
 * rated flag, kept in the default SharedPreferences that the settings screen also uses.
 */
public class AppPrefs {

    /**
     * A scan older than this many days is overdue.
     */
    static final int OVERDUE_DAYS = 7;

    /**
     * Version of the data files that ship in the app's assets.
     */
    static final String SHIPPED_DB_VERSION = "01-08-2026";

    private final SharedPreferences prefs;

    private AppPrefs(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * A light view of the stored preferences; every instance reads and writes the same store.
     */
    public static AppPrefs getInstance(Context context) {
        return new AppPrefs(context);
    }

    public String getScanStatus() {
        return prefs.getString("scan_status", "STATUS_WARNING");
    }

    public void setScanStatus(String status) {
        prefs.edit().putString("scan_status", status).apply();
    }

    public boolean isNeverScanned() {
        return prefs.getBoolean("never_scanned", true);
    }

    public void setNeverScanned(boolean neverScanned) {
        prefs.edit().putBoolean("never_scanned", neverScanned).apply();
    }

    public long getLastScanTime() {
        return prefs.getLong("last_scan_time", 0);
    }

    public void setLastScanTime(long time) {
        prefs.edit().putLong("last_scan_time", time).apply();
    }

    /**
     * True when a scan was made and it is more than OVERDUE_DAYS old.
     */
    public boolean isLongTimeSinceLastScan() {
        long last = getLastScanTime();
        return last != 0 && System.currentTimeMillis() - last > OVERDUE_DAYS * DateUtils.DAY_IN_MILLIS;
    }

    /**
     * True on the first call for each screen name, false afterwards.
     */
    public boolean isFirstVisit(String name) {
        String key = "visited_" + name;
        if (prefs.getBoolean(key, false))
            return false;
        prefs.edit().putBoolean(key, true).apply();
        return true;
    }

    private static SharedPreferences prefs(Context context) {
        return getInstance(context).prefs;
    }

    public static String getVirusDbVersion(Context context) {
        return prefs(context).getString("virus_db_version", SHIPPED_DB_VERSION);
    }

    public static void setVirusDbVersion(Context context, String version) {
        prefs(context).edit().putString("virus_db_version", version).apply();
    }

    /**
     * The virus database text of the main screen.
     */
    public static String getDbInfo(Context context) {
        return context.getString(R.string.virus_database) + " " + getVirusDbVersion(context);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isRated(Context context) {
        return prefs(context).getBoolean("rated", false);
    }

    public static void setRated(Context context, boolean rated) {
        prefs(context).edit().putBoolean("rated", rated).apply();
    }

}
