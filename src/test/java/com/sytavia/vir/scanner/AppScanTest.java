/*
 * Drives the app scan end to end under Robolectric. Each test installs fake packages with set
 * cache sizes, clicks from the main screen into the scan and its results, and checks the saved
 * scan status, the flagged list, the cache clean and the cleaner service. setUp clears the
 * CacheManager singleton by reflection and resets the shadow's refusal flag, so a test never sees
 * an instance or flag left by an earlier one. Results arrive asynchronously, so await keeps
 * draining the main looper until a condition holds.
 */
package com.sytavia.vir.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sytavia.vir.ett.adapter.AppsListItem;
import com.sytavia.vir.ett.helper.CacheManager;
import com.sytavia.vir.ett.helper.CleanerService;
import com.sytavia.vir.ett.prefs.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** App scan from the main screen, its results, the cache clean and the cleaner service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCleaningPackageManager.class)
public class AppScanTest {

    /**
     * Package name the scan is expected to flag, unlike com.example.notes, which it must leave out
     * of the list.
     */
    private static final String FLAGGED = "com.fakebank.login.update";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private ScanActivity scan;

    @Before
    public void setUp() throws Exception {
        // CacheManager holds a static instance; setting it to null forces a fresh one for this
        // test instead of reusing one built against an earlier test's package manager.
        Field f = CacheManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        ShadowCleaningPackageManager.denied = false;
        // Re-adds the app's own package with PackageStats of zero cache, so it has stats like
        // every package that install adds.
        install(ctx.getPackageName(), 0);
    }

    /**
     * Registers pkg with the shadow package manager and a cache size. An existing PackageInfo is
     * reused, as for the app's own package; otherwise a minimal one is built with FLAG_INSTALLED
     * and a sourceDir. An icon is set as well.
     */
    private void install(String pkg, long cache) throws Exception {
        PackageManager pm = ctx.getPackageManager();
        PackageInfo info;
        try {
            info = pm.getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.sourceDir = "/data/app/" + pkg;
            info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        }
        // 1 << 20 is 1,048,576 bytes, so 3 << 20 is 3,145,728 bytes, which deleteCacheCleans
        // expects to see as "3 MB".
        PackageStats stats = new PackageStats(pkg);
        stats.cacheSize = cache;
        shadowOf(pm).addPackage(info, stats);
        shadowOf(pm).setApplicationIcon(pkg, new ColorDrawable());
    }

    /**
     * Polls up to 300 times, draining the main looper and sleeping 50 ms between checks, which
     * gives background work about 15 s. It fails with "timed out" if done is still false
     * afterwards.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Clicks the main screen's check button and builds ScanActivity from the intent that click
     * started. It waits until the scan starts another screen and checks that screen is
     * ScanResultsActivity. It also checks that the scan saved the expected status, then builds and
     * returns the results screen. The scan screen is kept in the scan field so tests can read its
     * threat counter.
     */
    private ScanResultsActivity scanFromMain(String status) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_check_device).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        scan = Robolectric.buildActivity(ScanActivity.class, started).setup().get();
        // peek leaves the intent queued, so the next line can still take it.
        await(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent results = shadowOf(scan).getNextStartedActivity();
        assertEquals(ScanResultsActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(status, AppPrefs.getInstance(ctx).getScanStatus());
        return Robolectric.buildActivity(ScanResultsActivity.class, results).setup().get();
    }

    @Test
    public void scanListsFlaggedApp() throws Exception {
        install(FLAGGED, 1 << 20);
        install("com.example.notes", 2 << 20);
        // With FLAGGED installed the saved status is STATUS_ERROR, and only FLAGGED is listed, not
        // the notes app.
        ScanResultsActivity results = scanFromMain("STATUS_ERROR");
        ListView list = results.findViewById(R.id.blackappsList);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(FLAGGED, ((AppsListItem) list.getAdapter().getItem(0)).getPackageName());
        assertEquals("1", ((TextView) scan.findViewById(R.id.tv_threats)).getText().toString());
    }

    @Test
    public void cleanScanSavesOk() throws Exception {
        install("com.example.notes", 2 << 20);
        // With only a harmless package installed, the saved status is STATUS_OK and the no-threats
        // text is visible.
        ScanResultsActivity results = scanFromMain("STATUS_OK");
        assertEquals(View.VISIBLE, results.findViewById(R.id.tv_nothreats).getVisibility());
        // Extras without an origin start the same scan.
        scan = Robolectric.buildActivity(ScanActivity.class, new Intent(ctx, ScanActivity.class).putExtra("from", "shortcut")).setup().get();
        // Reaching await is the whole check: a scan started with a "from" extra must also reach
        // its next screen.
        await(() -> shadowOf(scan).peekNextStartedActivity() != null);
    }

    @Test
    public void deleteCacheCleans() throws Exception {
        install("com.example.notes", 3 << 20);
        ScanResultsActivity results = scanFromMain("STATUS_OK");
        TextView total = results.findViewById(R.id.tv_totalcache);
        assertEquals("3 MB", total.getText().toString());
        results.findViewById(R.id.ll_deletecache).performClick();
        // isDeleting is already true right after the click, and it must fall back to false once
        // the total text reads cache_is_cleaned.
        assertTrue(results.isDeleting);
        String cleaned = ctx.getString(R.string.cache_is_cleaned);
        await(() -> cleaned.equals(total.getText().toString()));
        assertFalse(results.isDeleting);
    }

    @Test
    public void cleanerServiceScansCleansAndStops() throws Exception {
        install("com.example.notes", 1 << 20);
        // Starts the service directly with startId 1; the toast it posts must contain
        // cache_cleaned.
        CleanerService service = Robolectric.buildService(CleanerService.class).create().startCommand(0, 1).get();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(ctx.getString(R.string.cache_cleaned)));
        // The service has not stopped when the toast appears, but it has stopped itself after six
        // more seconds of main-looper time.
        assertFalse(shadowOf(service).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(shadowOf(service).isStoppedBySelf());
        // A refused clean reports nothing freed.
        ShadowToast.reset();
        // With denied set, the shadow throws SecurityException. The toast must then end with the
        // size formatted from 0 bytes, in brackets.
        ShadowCleaningPackageManager.denied = true;
        Robolectric.buildService(CleanerService.class).create().startCommand(0, 1);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("(" + Formatter.formatShortFileSize(ctx, 0) + ")"));
    }
}
