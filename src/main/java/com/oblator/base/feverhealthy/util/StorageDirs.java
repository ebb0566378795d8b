/*
 * Maps a storage tab constant to a named subfolder under basePath, creates that folder and returns
 * its path with a trailing slash.
 */
package com.oblator.base.feverhealthy.util;

import java.io.File;

/**
 * App 的存储目录工具类
 */
public class StorageDirs {
    public static String basePath;

    /**
     * @param tab 通过Tab指定要存储的目录
     * @return 返回在外部存储空间内的子目录文件夹
     */
    public static String getDirectory(int tab) {
        // Any tab without a case, including the unused value 3, falls back to this folder.
        String dirName = "default";
        switch (tab) {
            case StorageTab.TAB_LOG:
                dirName = "log";
                break;
            case StorageTab.TAB_PICTURE:
                dirName = "picture";
                break;
            case StorageTab.TAB_HW31_VERSION:
                dirName = "update";
                break;
            case StorageTab.TAB_HW31S_VERSION:
                dirName = "hw31update";
                break;
            case StorageTab.TAB_HY_VIEW_DEVELOPMENT:
                dirName = "watchface";
                break;
        }
        // basePath must be assigned first. If it is still null, the concatenation produces a path
        // that begins with "null".
        String path = basePath + "/" + dirName + "/";
        File directory = new File(path);
        // mkdirs also creates missing parents and does nothing if the folder already exists.
        directory.mkdirs(); //确保目录已经建立
        return path;
    }

    public static class StorageTab {
        public static final int TAB_LOG = 0;
        public static final int TAB_PICTURE = 1;
        public static final int TAB_HW31_VERSION = 2;
        public static final int TAB_HW31S_VERSION = 4;
        public static final int TAB_HY_VIEW_DEVELOPMENT = 5;
    }


}
