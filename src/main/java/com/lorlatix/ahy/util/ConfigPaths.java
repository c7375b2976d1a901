/*
 * Holds the shared-preferences name and the external-storage folders where images are written.
 */
package com.lorlatix.ahy.util;

import android.os.Environment;

public class ConfigPaths {

    public static String prefsName = "lorlatix_ahy_config";
    public static String storageDir = Environment.getExternalStorageDirectory() + "/ahy";
    public static String imageDir = storageDir + "/image";
}
