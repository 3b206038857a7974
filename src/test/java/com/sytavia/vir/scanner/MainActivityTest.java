package com.sytavia.vir.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The main screen, launched as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The README's start command runs this: it prints what the main screen shows.
     */
    @Test
    public void startShowsMainScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Status: " + text(activity, R.id.tv_status_title));
        System.out.println("Description: " + text(activity, R.id.tv_status_desc));
        System.out.println("Last scan: " + text(activity, R.id.tv_lastscan));
        System.out.println("Virus database: " + text(activity, R.id.tv_virusdb));

        for (String name : new String[] {"blacklist_apps.xml", "blacklist_files.xml", "vulnerabilities.xml"})
            assertTrue(name, new File(activity.getFilesDir(), name).length() > 0);
        assertEquals(activity.getString(R.string.status_warning), text(activity, R.id.tv_status_title));
        assertEquals(activity.getString(R.string.never_scanned), text(activity, R.id.tv_status_desc));
        assertEquals("", text(activity, R.id.tv_lastscan));
        assertTrue(text(activity, R.id.tv_virusdb).startsWith(activity.getString(R.string.virus_database)));
    }

}
