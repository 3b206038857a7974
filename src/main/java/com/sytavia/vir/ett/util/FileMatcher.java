/*
 * Hashes a file's content with MD5 and looks the hex digest up in the item set read from
 * blacklist_files.xml. The blacklist is parsed again on each call to matches.
 */
package com.sytavia.vir.ett.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Tells whether a file's MD5 digest is on the file blacklist of the app's blacklist_files.xml.
 */
public class FileMatcher {

    public static boolean matches(Context context, File file) {
        try {
            return AppStateChecker.readItems(context, "blacklist_files.xml").contains(md5(file));
        } catch (IOException e) {
            // An unreadable file counts as no match; an unreadable blacklist gives an empty set,
            // which matches nothing.
            Log.d("FileMatcher", "Could not read " + file, e);
            return false;
        }
    }

    /**
     * The lower-case hex MD5 digest of the file's content.
     */
    static String md5(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
                digest.update(buffer, 0, read);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest())
            hex.append(String.format("%02x", b));
        return hex.toString();
    }

}
