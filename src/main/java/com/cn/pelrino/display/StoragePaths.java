/*
 * Resolves the external-storage root and builds app directories under it, creating each directory
 * when it is missing.
 */
package com.cn.pelrino.display;

import android.os.Environment;

import com.liuguangqiang.framework.utils.StorageUtils;

import java.io.File;

public class StoragePaths {

    public static String externalRoot;

    static {
        // Evaluated once, when the class loads; later storage changes are not picked up.
        externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 应用根目录地址
     */
    public static String getAppDirPath() {
        final File file = new File(externalRoot, "pelrino");
        // The result of mkdirs is not checked, so the returned path may not exist if creation
        // failed.
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static File getAppDirFile() {
        final File file = new File(externalRoot, "pelrino");
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 临时文件存放地址
     */
    public static String getTmpDirPath() {
        // Built on getAppDirPath, so the parent "pelrino" directory is created first when needed.
        final File file = new File(getAppDirPath(), "tmp");
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * 创建sd卡目录
     */
    public static void createSdCardDir(String path) {
        // path is relative to the SD card root and may contain several levels; mkdirs creates
        // every missing level.
        File file = new File(StorageUtils.getSDCardPath(), path);
        if (file != null && !file.exists()) {
            file.mkdirs();
        }
    }
}
