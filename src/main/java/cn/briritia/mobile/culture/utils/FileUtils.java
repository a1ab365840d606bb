package cn.briritia.mobile.culture.utils;

import android.os.Environment;

public class FileUtils {

    /**
     * The root of the external storage, without a trailing slash.
     */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
