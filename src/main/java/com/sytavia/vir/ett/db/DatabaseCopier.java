package com.sytavia.vir.ett.db;

import android.content.Context;
import android.util.Log;

import com.sytavia.vir.ett.helper.ResourceRangeParser;
import com.sytavia.vir.ett.util.ResourceRange;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies the data files from the app's assets into its files, and reads the vulnerabilities file.
 */
public class DatabaseCopier {

    /**
     * The data files of the virus database, in the assets and in the app's files.
     */
    public static final String[] DATA_FILES = {"blacklist_apps.xml", "blacklist_files.xml", "vulnerabilities.xml"};

    public static void copyDataFiles(Context context) {
        for (String name : DATA_FILES) {
            try (InputStream in = context.getAssets().open(name);
                 OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
                copy(in, out);
            } catch (IOException e) {
                Log.e("DatabaseCopier", "Could not copy " + name, e);
            }
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1)
            out.write(buffer, 0, read);
    }

    /**
     * The vulnerabilities of the given file whose SDK range holds sdk; empty when it can't be read.
     */
    public static List<ResourceRange> loadVulnerabilities(Context context, String file, int sdk) {
        try {
            return new ResourceRangeParser().parse(context.openFileInput(file), sdk);
        } catch (IOException | XmlPullParserException e) {
            Log.e("DatabaseCopier", "Could not read " + file, e);
            return new ArrayList<>();
        }
    }

}
