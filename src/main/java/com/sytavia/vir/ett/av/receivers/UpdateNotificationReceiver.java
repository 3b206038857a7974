/*
 * On a broadcast, runs a database update on a new thread and, if the update reports success, posts
 * a notification that starts ScanActivity with the notification origin extra. goAsync keeps the
 * broadcast open after onReceive returns, and finish is called once the update has returned,
 * whatever its result.
 */
package com.sytavia.vir.ett.av.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sytavia.vir.ett.db.DbUpdater;
import com.sytavia.vir.scanner.R;
import com.sytavia.vir.scanner.ScanActivity;

/**
 * The daily broadcast: updates the virus database off the main thread and, when that worked,
 * posts a notification whose tap opens the app scan.
 */
public class UpdateNotificationReceiver extends BroadcastReceiver {

    /**
     * One fixed ID, so a later successful update replaces the earlier notification instead of
     * adding a second one.
     */
    static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        final Context appContext = context.getApplicationContext();
        final PendingResult pendingResult = goAsync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (new DbUpdater(appContext).checkUpdate())
                    notifyUpdated(appContext);
                pendingResult.finish();
            }
        }).start();
    }

    private static void notifyUpdated(Context context) {
        // The new-task flag is needed to start an activity from a non-activity context; request
        // code 0 with FLAG_UPDATE_CURRENT reuses the same pending intent and refreshes its extras.
        Intent scan = new Intent(context, ScanActivity.class)
                .putExtra(ScanActivity.originKey, ScanActivity.scanNotifKey)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_status_ok)
                .setContentTitle(context.getString(R.string.dbupdated))
                .setContentText(context.getString(R.string.update_notification_text))
                .setContentIntent(PendingIntent.getActivity(context, 0, scan, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
    }

}
