/*
 * Runs the update from start to end: a local HTTP server serves the stub data files, and the
 * update URL preference points at it. Firing the alarm left by setting up MainActivity sends the
 * broadcast, and the test then checks that the notification's tap intent opens ScanActivity with
 * the origin extra.
 */
package com.sytavia.vir.ett.av.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;
import com.sytavia.vir.ett.db.DbUpdater;
import com.sytavia.vir.scanner.MainActivity;
import com.sytavia.vir.scanner.ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The daily update broadcast scheduled by the main screen. */
@RunWith(RobolectricTestRunner.class)
public class UpdateNotificationReceiverTest {

    @Test
    public void dailyAlarmUpdatesAndNotifiesWithScanIntent() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Maps each request path to a stub file, so a request for /vulnerabilities.xml reads
            // stubs/update-server/vulnerabilities.xml.
            byte[] body = Files.readAllBytes(Paths.get("stubs/update-server", exchange.getRequestURI().getPath()));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Context ctx = RuntimeEnvironment.getApplication();
            // commit writes synchronously, so the value is stored before the activity and the
            // receiver read it.
            PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                    .putString(DbUpdater.URL_KEY, "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
            Robolectric.buildActivity(MainActivity.class).setup();
            shadowOf(ctx.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
            ShadowNotificationManager notifications = shadowOf(ctx.getSystemService(NotificationManager.class));
            // Idles the main looper so the broadcast is delivered, then sleeps, because the
            // download runs on other threads; at most 300 rounds of 50 ms, about 15 seconds of
            // sleep.
            for (int i = 0; i < 300 && notifications.getAllNotifications().isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertFalse(notifications.getAllNotifications().isEmpty());
            Intent scan = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
            assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
            assertEquals("SCAN_NOTIF", scan.getStringExtra("ORIGIN"));
        } finally {
            server.stop(0);
        }
    }

}
