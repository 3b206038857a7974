package com.sytavia.vir.ett.util;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Tells whether an app is on the blacklist of the app's blacklist_apps.xml.
 */
public class AppStateChecker {

    public static boolean isFlagged(Context context, String packageName) {
        return readItems(context, "blacklist_apps.xml").contains(packageName);
    }

    /**
     * The item texts of every string-array in one of the app's data files; empty when it can't be
     * read.
     */
    static Set<String> readItems(Context context, String file) {
        Set<String> items = new HashSet<>();
        try (InputStream in = context.openFileInput(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("item"))
                    items.add(parser.nextText().trim());
            }
        } catch (IOException | XmlPullParserException e) {
            Log.e("AppStateChecker", "Could not read " + file, e);
        }
        return items;
    }

}
