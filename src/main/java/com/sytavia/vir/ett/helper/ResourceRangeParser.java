/*
 * Reads an XML resources document of string-array elements and turns each array into a
 * ResourceRange, keeping only ranges whose bounds include a given version. parse sets up a pull
 * parser, closes the stream even on error, and delegates to readResourceRanges, which walks the
 * top-level elements. readStringArray and readItemText read an array's items, and skipElement
 * consumes any other element along with its children.
 */
package com.sytavia.vir.ett.helper;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sytavia.vir.ett.util.ResourceRange;

public class ResourceRangeParser {

    private static final String namespace = null;
    private static String tag = "XML_PARSER";

    private List<String> readStringArray(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, namespace, "string-array");
        List<String> items = new ArrayList<>();
        // Nested elements are consumed by readItemText or skipElement, so the first END_TAG
        // reached here belongs to the array itself, and text between items is ignored.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (parser.getName().equals("item")) {
                    items.add(readItemText(parser));
                } else {
                    skipElement(parser);
                }
            }
        }
        return items;
    }

    private List<ResourceRange> readResourceRanges(XmlPullParser parser, int version) throws IOException, XmlPullParserException {
        List<String> data = new ArrayList<>();
        List<ResourceRange> ranges = new ArrayList<>();
        String name = null;
        parser.require(XmlPullParser.START_TAG, namespace, "resources");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (parser.getName().equals("string-array")) {
                    name = parser.getAttributeValue(null, "name");
                    Log.d(tag, "Read string-array: " + name);
                    data = readStringArray(parser);
                } else {
                    skipElement(parser);
                    // Without continue, the code below would reuse the previous array's data and
                    // could add that range again.
                    continue;
                }
                try {
                    // Items are taken as lower bound, upper bound and description. An empty item
                    // reads as null, which parseInt rejects just like non-numeric text, so that
                    // array is skipped with a message.
                    int from = Integer.parseInt(data.get(0));
                    int to = Integer.parseInt(data.get(1));
                    String desc = data.get(2);
                    ResourceRange range = new ResourceRange(name, desc, from, to);
                    // Bounds are inclusive: with from 10 and to 20, versions 10 through 20 keep
                    // the range and version 21 drops it.
                    if (version >= from && version <= to)
                        ranges.add(range);
                } catch (NumberFormatException e) {
                    System.out.println("Could not parse " + e);
                }
            }
        }
        return ranges;
    }

    private String readItemText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String item = null;
        parser.require(XmlPullParser.START_TAG, namespace, "item");
        // For an empty element such as <item/>, the next event is END_TAG, so the text stays null.
        if (parser.next() == XmlPullParser.TEXT) {
            item = parser.getText();
            parser.nextTag();
        }
        parser.require(XmlPullParser.END_TAG, namespace, "item");
        return item;
    }

    private void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Nesting is counted from the current start tag. For <a><b/></a>, b raises depth to 2, its
        // end lowers it to 1, and a's end reaches 0, leaving the parser on a's END_TAG.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    public List<ResourceRange> parse(InputStream in, int version) throws IOException, XmlPullParserException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            return readResourceRanges(parser, version);
        } finally {
            in.close();
        }
    }
}
