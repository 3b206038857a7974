/*
 * Sends usage events to an analytics tracker through static helpers. Each helper fixes a category
 * and an action and passes them to send, which labels the hit with the simple class name of the
 * given context. For example, onNavigate(true, a MainActivity) sends category Navigation, action
 * Menu, label MainActivity and value 0.
 */
package com.sytavia.vir.ett.metrics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.sytavia.vir.scanner.R;

/**
 * Usage metrics: each call sends one event hit, labelled with the calling screen, to the app's
 * analytics tracker.
 */
public final class Analytics {

    /**
     * Private, so the class, which has only static members, can't be instantiated from outside.
     */
    private Analytics() {
    }

    private static void send(Context context, String category, String action, long value) {
        // A tracker is obtained for the tracking-ID string on every call. The label comes from the
        // context's runtime class, so an application context labels the hit with the application
        // class instead of a screen.
        GoogleAnalytics.getInstance(context)
                .newTracker(context.getString(R.string.analytics_tracking_id))
                .send(new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(context.getClass().getSimpleName())
                        .setValue(value)
                        .build());
    }

    public static void onActivityCreated(Context context) {
        send(context, "Screen", "Created", 0);
    }

    public static void onActivityResumed(Context context) {
        send(context, "Screen", "Resumed", 0);
    }

    /**
     * @param lastInteractionTime time of the last touch, 0 when there was none
     */
    public static void onActivityPaused(Context context, long lastInteractionTime) {
        send(context, "Screen", "Paused", lastInteractionTime);
    }

    public static void onNavigate(boolean fromMenu, Context context) {
        send(context, "Navigation", fromMenu ? "Menu" : "Screen", 0);
    }

    public static void trackButtonTap(boolean launched, Context context) {
        // False still sends an event, under Ignored tap, so taps that started nothing are counted
        // too.
        send(context, "Button", launched ? "Tap" : "Ignored tap", 0);
    }

    public static void trackBackPressed(Context context) {
        send(context, "Button", "Back", 0);
    }

    public static void setScanFinished(boolean finished, Context context) {
        send(context, "Scan", finished ? "Finished" : "Stopped", 0);
    }

    public static void onAdRequested(Context context) {
        send(context, "Ad", "Requested", 0);
    }

    public static void onInterstitialRequested(Context context) {
        send(context, "Ad", "Interstitial requested", 0);
    }

    public static void onInterstitialShown(long time, Context context) {
        // Only this helper and onActivityPaused can send a nonzero value; all the others send 0.
        send(context, "Ad", "Interstitial shown", time);
    }

    public static void trackAdClick(Context context) {
        send(context, "Ad", "Click", 0);
    }

    public static void trackAdClosed(Context context) {
        send(context, "Ad", "Closed", 0);
    }

    public static void trackAdLeave(Context context) {
        send(context, "Ad", "Left application", 0);
    }

}
