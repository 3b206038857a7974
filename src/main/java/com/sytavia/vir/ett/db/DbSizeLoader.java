package com.sytavia.vir.ett.db;

import android.content.Context;

/**
 * Adds up the sizes of the virus database's data files.
 */
public class DbSizeLoader {

    private final Context context;

    public DbSizeLoader(Context context) {
        this.context = context;
    }

    public long load() {
        long size = 0;
        for (String name : DatabaseCopier.DATA_FILES)
            size += context.getFileStreamPath(name).length();
        return size;
    }

}
