// Stand-in for StorageUtils of the liuguangqiang framework, which no registry serves: the
// external storage root.
package com.liuguangqiang.framework.utils;

import android.os.Environment;

public class StorageUtils {

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
