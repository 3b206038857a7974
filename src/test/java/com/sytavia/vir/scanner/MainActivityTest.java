/*
 * Exercises the main screen under Robolectric. It checks the status text derived from the stored
 * scan status and last-scan time, a database update from a local HTTP server whose address is set
 * through the settings screen, the floating and options menus, and the rating prompt. Helpers
 * start screens, read view and dialog text and drain the main looper. dataFiles reads every file
 * in DatabaseCopier.DATA_FILES, from the app or from a folder, so update results can be compared
 * byte for byte. The server handler reads the missing field to answer 404 for one file.
 */
package com.sytavia.vir.scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.sytavia.vir.ett.db.DatabaseCopier;
import com.sytavia.vir.ett.db.DbUpdater;
import com.sytavia.vir.ett.prefs.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The main screen, launched as the launcher starts it, and the flows its buttons and menus start.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Name of the file the test server answers with 404; the handler thread reads it while the
     * test thread changes it between updates.
     */
    private String missing = "";

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The README's start command runs this: it prints what the main screen shows.
     */
    @Test
    public void startShowsMainScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Status title: " + text(activity, R.id.tv_status_title));
        System.out.println("Status description: " + text(activity, R.id.tv_status_desc));
        System.out.println("Last scan text: " + text(activity, R.id.tv_lastscan));
        System.out.println("Database text: " + text(activity, R.id.tv_virusdb));

        // Starting the main screen leaves these three data files in the files dir, each non-empty.
        for (String name : new String[] {"blacklist_apps.xml", "blacklist_files.xml", "vulnerabilities.xml"})
            assertTrue(name, new File(activity.getFilesDir(), name).length() > 0);
        // With nothing stored, the title is the warning, the description is never_scanned and the
        // last-scan line is empty.
        assertEquals(activity.getString(R.string.status_warning), text(activity, R.id.tv_status_title));
        assertEquals(activity.getString(R.string.never_scanned), text(activity, R.id.tv_status_desc));
        assertEquals("", text(activity, R.id.tv_lastscan));
        assertTrue(text(activity, R.id.tv_virusdb).startsWith(activity.getString(R.string.virus_database)));
    }

    @Test
    public void storedStatusRulesTheMainScreen() {
        // An OK scan eight days old is shown as a warning with long_time_since_last_scan, while
        // one six days old stays OK. The age limit therefore lies above six days and at most
        // eight.
        MainActivity a = start("STATUS_OK", System.currentTimeMillis() - 8 * DAY);
        assertEquals(a.getString(R.string.status_warning), text(a, R.id.tv_status_title));
        assertEquals(a.getString(R.string.long_time_since_last_scan), text(a, R.id.tv_status_desc));
        // An ERROR status shows the threat title.
        a = start("STATUS_ERROR", System.currentTimeMillis() - 8 * DAY);
        assertEquals(a.getString(R.string.status_threat), text(a, R.id.tv_status_title));
        long recent = System.currentTimeMillis() - 6 * DAY;
        a = start("STATUS_OK", recent);
        assertEquals(a.getString(R.string.status_ok), text(a, R.id.tv_status_title));
        assertEquals("Last scanned on " + new SimpleDateFormat("dd-MM-yyyy").format(new Date(recent)),
                text(a, R.id.tv_lastscan));
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Each pause and resume re-reads the stored status, so the title follows every change, OK
        // to warning and back, on the same screen.
        for (String status : new String[] {"STATUS_OK", "STATUS_WARNING", "STATUS_OK", "STATUS_WARNING"}) {
            AppPrefs.getInstance(c.get()).setScanStatus(status);
            c.pause().resume();
            assertEquals(c.get().getString(status.equals("STATUS_OK") ? R.string.status_ok : R.string.status_warning),
                    text(c.get(), R.id.tv_status_title));
        }
    }

    @Test
    public void dbButtonUpdatesFromTheServerSetInSettings() throws Exception {
        // Marks the installed database as "old" so the info text's change after the update can be
        // seen.
        AppPrefs.setVirusDbVersion(RuntimeEnvironment.getApplication(), "old");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // shipped holds the app's data files as copied at start; served holds the files the server
        // will hand out.
        byte[][] shipped = dataFiles(a, "");
        byte[][] served = dataFiles(null, "stubs/update-server");
        // Port 0 lets the system pick a free port. The handler serves files from
        // stubs/update-server by request path. It answers 404 with no body for the file named in
        // missing, or for an empty file.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            File f = new File("stubs/update-server", ex.getRequestURI().getPath());
            byte[] body = f.getName().equals(missing) ? new byte[0] : Files.readAllBytes(f.toPath());
            // A length of -1 sends the headers with no response body.
            ex.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // setUpdateUrl returns the previous value, so this also checks that the default
            // address is update_url.
            assertEquals(a.getString(R.string.update_url), setUpdateUrl(url));
            // With one file missing, the whole update fails and every file stays as shipped.
            missing = "vulnerabilities.xml";
            assertUpdateFails(a, shipped);
            missing = "";
            Dialog d = updateDb(a);
            assertEquals(a.getString(R.string.dbupdated), text(d, android.R.id.title));
            assertArrayEquals(served, dataFiles(a, ""));
            // The database text refreshes later. Poll up to 300 × 50 ms until it no longer ends
            // with "old", then it must equal AppPrefs.getDbInfo.
            for (int i = 0; i < 300 && text(a, R.id.tv_virusdb).endsWith("old"); i++)
                idle(50);
            assertEquals(AppPrefs.getDbInfo(a), text(a, R.id.tv_virusdb));
        } finally {
            server.stop(0);
        }
        // Once the server is stopped, an update fails and leaves the served files in place.
        assertUpdateFails(a, served);
    }

    @Test
    public void floatingMenuItemsOpenTheirScreensAndStarTurnsPromptOff() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        List<View> items = openFloatingMenu(a);
        assertEquals(4, items.size());
        // The rating item opens a dialog rather than a screen, so its slot is null and the loop
        // skips index 2.
        Class<?>[] screens = {ScanFilesActivity.class, VulnerabilitiesActivity.class, null, SettingsActivity.class};
        for (int i : new int[] {0, 1, 3}) {
            // A double click must start one screen only. The screen is paused and resumed before
            // the next item is tried.
            items.get(i).performClick();
            items.get(i).performClick();
            assertStarted(a, screens[i]);
            assertNull(shadowOf(a).getNextStartedActivity());
            c.pause().resume();
        }
        // The rating item shows the dialog and marks the app rated. Three later starts must not
        // show another prompt, so the latest dialog stays the same.
        items.get(2).performClick();
        AlertDialog rating = ratingDialog();
        assertTrue(AppPrefs.isRated(a));
        for (int i = 0; i < 3; i++)
            Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(rating, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void optionsMenuItemsOpenTheirScreens() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shadowOf(a).clickMenuItem(R.id.menu_scansdcard));
        assertStarted(a, ScanFilesActivity.class);
        assertTrue(shadowOf(a).clickMenuItem(R.id.menu_checkvulnerabilities));
        assertStarted(a, VulnerabilitiesActivity.class);
        assertTrue(shadowOf(a).clickMenuItem(R.id.menu_settings));
        assertStarted(a, SettingsActivity.class);
        assertTrue(shadowOf(a).clickMenuItem(R.id.menu_rateus));
        ratingDialog();
        assertTrue(AppPrefs.isRated(a));
    }

    @Test
    public void thirdStartPromptsRatingWhichOpensStoreOrMail() {
        // The first two starts show no prompt; the third does.
        for (int i = 0; i < 2; i++) {
            Robolectric.buildActivity(MainActivity.class).setup();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Four stars opens the store page through a market link, while three stars opens a SENDTO
        // mail to R.string.email.
        Intent store = rate(a, ratingDialog(), 4);
        assertEquals("market://details?id=" + a.getPackageName(), store.getDataString());
        shadowOf(a).clickMenuItem(R.id.menu_rateus);
        Intent mail = rate(a, ratingDialog(), 3);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + a.getString(R.string.email), mail.getDataString());
    }

    /**
     * Stores a status, clears never-scanned and sets the last-scan time before the main screen
     * starts, so its first layout reads them.
     */
    private static MainActivity start(String status, long lastScan) {
        AppPrefs prefs = AppPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.setScanStatus(status);
        prefs.setNeverScanned(false);
        prefs.setLastScanTime(lastScan);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * One looper drain followed by a sleep; an interrupt fails the test.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens settings, writes url into the EditTextPreference stored under DbUpdater.URL_KEY and
     * returns the text it held before.
     */
    private static String setUpdateUrl(String url) {
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        EditTextPreference p = (EditTextPreference) s.findPreference(DbUpdater.URL_KEY);
        String old = p.getText();
        p.setText(url);
        return old;
    }

    /**
     * Clicks the update icon, checks the confirm dialog's title and confirms with button1. It then
     * runs six seconds of main-looper time. The same dialog then carries the outcome, so it is
     * returned for the caller to read.
     */
    private static Dialog updateDb(MainActivity a) {
        a.findViewById(R.id.iv_db_update).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.dbupdate_title), text(d, android.R.id.title));
        d.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return d;
    }

    private void assertUpdateFails(MainActivity a, byte[][] files) throws IOException {
        Dialog d = updateDb(a);
        assertEquals(a.getString(R.string.dbupdate_negative), text(d, android.R.id.title));
        assertEquals(a.getString(R.string.no_connection), text(d, android.R.id.message));
        assertArrayEquals(files, dataFiles(a, ""));
    }

    /**
     * With a null activity it reads each name from dir on disk; otherwise it reads from the app's
     * files through getFileStreamPath.
     */
    private static byte[][] dataFiles(Activity a, String dir) throws IOException {
        byte[][] data = new byte[DatabaseCopier.DATA_FILES.length][];
        for (int i = 0; i < data.length; i++) {
            String name = DatabaseCopier.DATA_FILES[i];
            data[i] = Files.readAllBytes((a == null ? new File(dir, name) : a.getFileStreamPath(name)).toPath());
        }
        return data;
    }

    /**
     * Clicks every FloatingActionButton directly under the content view, then collects the
     * SubActionButtons that are then its direct children, in child order.
     */
    private static List<View> openFloatingMenu(MainActivity a) {
        ViewGroup root = a.findViewById(android.R.id.content);
        for (int i = 0; i < root.getChildCount(); i++)
            if (root.getChildAt(i) instanceof FloatingActionButton)
                root.getChildAt(i).performClick();
        List<View> items = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++)
            if (root.getChildAt(i) instanceof SubActionButton)
                items.add(root.getChildAt(i));
        return items;
    }

    private static void assertStarted(Activity a, Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The latest alert dialog must be showing with a RatingBar as its custom view.
     */
    private static AlertDialog ratingDialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        assertTrue(shadowOf(d).getView() instanceof RatingBar);
        return d;
    }

    /**
     * Sets the stars, presses the positive button, drains the looper and returns whatever screen
     * was started, or null.
     */
    private static Intent rate(Activity a, AlertDialog d, int stars) {
        ((RatingBar) shadowOf(d).getView()).setRating(stars);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

}
