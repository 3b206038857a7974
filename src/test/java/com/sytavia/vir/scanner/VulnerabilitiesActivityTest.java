/*
 * Tests the vulnerabilities screen opened from the main screen's options menu. The tests cover
 * which rows show for the current SDK and whether each is fixed, the rating banner and its dialog
 * buttons, and the inclusive SDK bounds in DatabaseCopier.loadVulnerabilities. Each screen is
 * opened through open, as a user would.
 */
package com.sytavia.vir.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytavia.vir.ett.db.DatabaseCopier;
import com.sytavia.vir.ett.prefs.AppPrefs;
import com.sytavia.vir.ett.util.ResourceRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The vulnerabilities screen, opened from the main screen's options menu, and its rating banner. */
@RunWith(RobolectricTestRunner.class)
public class VulnerabilitiesActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private static VulnerabilitiesActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_checkvulnerabilities);
        return Robolectric.buildActivity(VulnerabilitiesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void listsThisSdksVulnerabilitiesWithFixState() {
        // With a package named com.google.android.webview installed, the WebView row must read as
        // fixed, while the Play Protect row reads not fixed.
        PackageInfo webview = new PackageInfo();
        webview.packageName = "com.google.android.webview";
        shadowOf(ctx.getPackageManager()).installPackage(webview);
        VulnerabilitiesActivity activity = open();
        ViewGroup list = activity.findViewById(R.id.ll_vulnerability_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        // Each row's text is the vulnerability title, a newline, then its fixed or not-fixed
        // string.
        assertEquals(Arrays.asList(
                "Android System WebView without the latest security fixes\n" + ctx.getString(R.string.vulnerability_fixed),
                "Installed apps are not checked for harmful behaviour without Google Play Protect\n"
                        + ctx.getString(R.string.vulnerability_not_fixed)), rows);
        // The app is not rated here, so the banner shows.
        assertEquals(View.VISIBLE, activity.rateBanner.getVisibility());
    }

    @Test
    public void rateShareAndNoThanks() {
        // Round by round, confirm opens the store link, the neutral button opens a share chooser,
        // cancel starts nothing, and confirm again starts nothing. Only the first two rounds mark
        // the app rated. Every round hides the banner and closes the dialog.
        int[] buttons = {android.R.id.button1, android.R.id.button3, android.R.id.button2, android.R.id.button1};
        String[] started = {"market://details?id=" + ctx.getPackageName(), Intent.ACTION_CHOOSER, null, null};
        for (int i = 0; i < 4; i++) {
            // Rated is cleared each round because rounds 0 and 1 set it.
            AppPrefs.setRated(ctx, false);
            VulnerabilitiesActivity activity = open();
            // The last round rates on a device where no app handles market links.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(i == 3);
            activity.rateBanner.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // This first confirm turns the same dialog into the rate_us step, whose buttons the
            // round then presses.
            dialog.findViewById(android.R.id.button1).performClick();
            assertEquals(ctx.getString(R.string.rate_us),
                    ((TextView) dialog.findViewById(android.R.id.title)).getText().toString());
            dialog.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Round 0 compares the data string and the other rounds the action, with null when
            // nothing was started.
            assertEquals(started[i], next == null ? null : i == 0 ? next.getDataString() : next.getAction());
            assertEquals(i < 2, AppPrefs.isRated(ctx));
            assertEquals(View.GONE, activity.rateBanner.getVisibility());
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void ratedAppShowsNoBanner() {
        AppPrefs.setRated(ctx, true);
        assertEquals(View.GONE, open().rateBanner.getVisibility());
    }

    @Test
    public void sdkRangeBoundsAreInclusive() throws Exception {
        // Builds five string-arrays ordered min, max, name among unrelated string and integer
        // entries. At SDK 35, a (35 to 40) and b (30 to 35) match on their bounds, c starts at 36
        // and d ends at 34. e has the minimum x. Only a and b load, in file order.
        StringBuilder xml = new StringBuilder("<resources><string name=\"s\">x</string>");
        for (String range : new String[] {"a,35,40", "b,30,35", "c,36,99", "d,1,34", "e,x,99"}) {
            String[] p = range.split(",");
            xml.append("<string-array name=\"").append(p[0]).append("\"><item>").append(p[1])
                    .append("</item><item>").append(p[2]).append("</item><item>").append(p[0]).append("</item></string-array><integer name=\"i\">1</integer>");
        }
        Files.writeString(new File(ctx.getFilesDir(), "v.xml").toPath(), xml + "</resources>");
        List<String> names = new ArrayList<>();
        for (ResourceRange range : DatabaseCopier.loadVulnerabilities(ctx, "v.xml", 35))
            names.add(range.getPackageName());
        assertEquals(Arrays.asList("a", "b"), names);
    }

}
