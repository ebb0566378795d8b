/*
 * Creates the snapshot and food-picture folders under the app cache directory, then rewrites the
 * static snapshotDir to the snapshot folder's absolute path. A lazily created singleton exposes
 * initCacheDirs, and other code reads snapshotDir after that call has run.
 */
package com.oblator.base.feverhealthy.map;

import android.content.Context;

import java.io.File;

public class CacheDirHelper {
    public static String snapshotDir = "BDSnapshot";
    public static String foodPicDir =  "foodPic";

    private static CacheDirHelper instance;

    public static CacheDirHelper getInstance(){
        if (instance == null){
            instance = new CacheDirHelper();
        }
        return instance;
    }

    public void initCacheDirs(Context context) {
        // A relative snapshotDir is placed under the cache directory. After the first call
        // snapshotDir is absolute, so a later call reuses that path instead of nesting it under
        // the cache directory again.
        File storeFile  = new File(snapshotDir).isAbsolute() ? new File(snapshotDir)
                : new File(context.getCacheDir().getPath() + File.separator + snapshotDir);
        if (!storeFile.exists()) {
            storeFile.mkdirs();
        }

        File foodStoreFile  = new File(context.getCacheDir().getPath() + File.separator + foodPicDir);
        if (!foodStoreFile.exists()) {
            foodStoreFile.mkdirs();
        }

        snapshotDir = storeFile.getAbsolutePath();
    }

}
