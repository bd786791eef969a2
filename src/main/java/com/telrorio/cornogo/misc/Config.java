/*
 * Holds the storage paths, the file name and the default image size used across the app; the paths
 * are read from external storage when the class loads.
 */
package com.telrorio.cornogo.misc;

import android.os.Environment;

public class Config {

    private static final String PRIVATE_DIR = Environment.getExternalStorageDirectory().toString() +"/Android/data/com.telrorio.cornogo/";

    private static final String PUBLIC_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()+"/Corno GO";

    public static final String PUBLIC_IMAGE_DIR = PUBLIC_DIR;

    public static final String PRIVATE_IMAGE_DIR = PRIVATE_DIR + "image";

    public static final String PRIVATE_IMAGE_NAME = "cornogo_photo.jpg";

    /**
     * 640 by 480 is the Glide target size for photos and the fallback preview size in Utils.
     */
    public static final int DEFAULT_WIDTH = 640;

    public static final int DEFAULT_HEIGHT = 480;
}
