/*
 * Binder callback for the free-storage request. Any completion, whatever its package name or
 * success flag, counts down the latch that FreeSpaceTask waits on.
 */
package com.sytavia.vir.ett.helper;

import android.content.pm.IPackageDataObserver;

import java.util.concurrent.CountDownLatch;

class RemoveObserver extends IPackageDataObserver.Stub {

    final FreeSpaceTask task;
    final CountDownLatch latch;

    RemoveObserver(FreeSpaceTask task, CountDownLatch latch) {
        super();
        this.task = task;
        this.latch = latch;
    }

    @Override
    public void onRemoveCompleted(String packageName, boolean succeeded) {
        latch.countDown();
    }

}
