package com.oblator.base.feverhealthy.download;

import android.os.Environment;

public class StorageUtils {

    /**
     * Returns whether the shared/external storage media is currently mounted
     * @return true if the external storage media is mounted
     */
    public static boolean isExternalStorageMounted(){
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        String status = Environment.getExternalStorageState();
        if(status.equals(Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;
    }
}
