package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK ShareDialog: instead of the social service it opens the system
 * share chooser with an ACTION_SEND "text/plain" intent carrying the link as EXTRA_TEXT.
 */
public class ShareDialog {

    public static void show(Activity activity, ShareLinkContent content) {
        Uri url = content == null ? null : content.getContentUrl();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, url == null ? "" : url.toString());
        try {
            activity.startActivity(Intent.createChooser(send, null));
        } catch (ActivityNotFoundException e) {
            // Nothing can share text on this device.
        }
    }
}
