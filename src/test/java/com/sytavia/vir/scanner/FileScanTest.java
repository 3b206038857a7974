/*
 * Runs the file scan on Robolectric's fake external storage. open writes the EICAR test file and a
 * harmless text file there, then opens the scan from the main screen's options menu. scan
 * additionally waits until the results panel is visible. resetScanner nulls StorageScanner's
 * static instance before each test, so a scanner left by an earlier test is not reused. The tests
 * cover a mounted scan, an unmounted one and a screen destroyed while scanning.
 */
package com.sytavia.vir.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sytavia.vir.ett.helper.StorageScanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** The file scan, opened from the main screen's options menu. */
@RunWith(RobolectricTestRunner.class)
public class FileScanTest {

    @Before
    public void resetScanner() throws Exception {
        Field instance = StorageScanner.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static ActivityController<ScanFilesActivity> open(String state) throws Exception {
        // The storage state is set before the activity starts, so the scan sees it. The two files
        // are written even when the state is unmounted.
        ShadowEnvironment.setExternalStorageState(state);
        File dir = Environment.getExternalStorageDirectory();
        Files.writeString(new File(dir, "eicar.com").toPath(),
                "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*");
        Files.writeString(new File(dir, "notes.txt").toPath(), "harmless");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_scansdcard);
        return Robolectric.buildActivity(ScanFilesActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static ScanFilesActivity scan(String state) throws Exception {
        ScanFilesActivity activity = open(state).get();
        View results = activity.findViewById(R.id.ll_results);
        // Up to 300 rounds of draining the looper and sleeping 50 ms, about 15 s, before the
        // visibility assertion decides.
        for (int i = 0; i < 300 && results.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, results.getVisibility());
        return activity;
    }

    @Test
    public void screenDestroyedMidScanStopsTheScan() throws Exception {
        // Fifty extra files give the scan more to do before the screen is paused, stopped and
        // destroyed straight after setup.
        for (int i = 0; i < 50; i++)
            Files.writeString(new File(Environment.getExternalStorageDirectory(), i + ".txt").toPath(), "note " + i);
        ActivityController<ScanFilesActivity> screen = open(Environment.MEDIA_MOUNTED).pause().stop().destroy();
        // Drains the looper for about 1.5 s. The results panel must still be GONE, so the stopped
        // scan never shows results on the destroyed screen.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(View.GONE, screen.get().findViewById(R.id.ll_results).getVisibility());
    }

    private static String text(ScanFilesActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void scanFindsEicarAndGoesBackToMain() throws Exception {
        ScanFilesActivity activity = scan(Environment.MEDIA_MOUNTED);
        // Both written files are counted as scanned, and one of them is counted as a threat.
        assertEquals("2", text(activity, R.id.tv_appsscannedof));
        assertEquals("1", text(activity, R.id.tv_threats));

        // Back must start MainActivity and finish this screen.
        activity.findViewById(R.id.iv_btnback).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unmountedStorageEndsWithFailedResult() throws Exception {
        // Unmounted storage still ends with the results panel visible, as scan asserts, but with
        // zero files and zero threats.
        ScanFilesActivity activity = scan(Environment.MEDIA_UNMOUNTED);
        assertEquals("0", text(activity, R.id.tv_appsscannedof));
        assertEquals("0", text(activity, R.id.tv_threats));
    }

}
