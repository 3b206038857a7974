package com.sytavia.vir.ett.helper;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CountDownLatch;

/**
 * Takes the cache byte count and returns it unchanged once the system signals completion, or 0
 * when the request fails.
 */
class FreeSpaceTask extends AsyncTask<Long, Void, Long> {

    final CacheManager owner;

    FreeSpaceTask(CacheManager manager) {
        owner = manager;
    }

    /**
     * Only cache[0] is read. Calling with no argument throws an ArrayIndexOutOfBoundsException.
     */
    protected Long freeStorage(Long... cache) {
        final CountDownLatch latch = new CountDownLatch(1);
        StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        try {
            // Fixed 3000 ms pause before the request.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Without the platform's method nothing can be freed.
        if (owner.freeSpaceMethod == null)
            return 0L;
        try {
            // Requests more than the free space so the system clears app caches
            owner.freeSpaceMethod.invoke(owner.packageManager, 2 * cache[0] + (long) stat.getFreeBlocks() * stat.getBlockSize(), new RemoveObserver(FreeSpaceTask.this, latch));
            // Blocks until RemoveObserver counts down.
            latch.await();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return 0L;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return 0L;
        }
        return cache[0];
    }

    @Override
    protected void onPreExecute() {
        // The clean reports onScanStart to the listener as well.
        if (owner.listener != null)
            owner.listener.onScanStart();
    }

    protected void onFreeFinished(Long cacheTotal) {
        if (owner.listener != null)
            owner.listener.onCacheCleared(cacheTotal);
        owner.cleaning = false;
    }

    @Override
    protected Long doInBackground(Long... params) {
        return freeStorage(params);
    }

    @Override
    protected void onPostExecute(Long cacheSize) {
        onFreeFinished(cacheSize);
    }
}
