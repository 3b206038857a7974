/*
 * Replaces ApplicationPackageManager's freeStorageAndNotify for tests that list it in @Config.
 * Unless denied is set, it at once tells the observer that removal succeeded, passing a null
 * package name; with denied set it throws SecurityException.
 */
package com.sytavia.vir.scanner;

import android.content.pm.IPackageDataObserver;
import android.os.RemoteException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/** The host's part of freeStorageAndNotify: reports the caches as cleared. */
@Implements(className = "android.app.ApplicationPackageManager")
public class ShadowCleaningPackageManager extends ShadowApplicationPackageManager {

    /** Refuses the request, as without the permission. */
    static boolean denied;

    @Implementation
    @Override
    protected void freeStorageAndNotify(long size, IPackageDataObserver observer) {
        if (denied)
            throw new SecurityException("CLEAR_APP_CACHE");
        try {
            observer.onRemoveCompleted(null, true);
        } catch (RemoteException e) {
            throw new AssertionError(e);
        }
    }
}
