/*
 * Chooses and caches the app's storage root. With external storage mounted it uses a latte folder
 * on external storage, and falls back to a latte folder in the app's external cache directory when
 * that folder cannot be made. Otherwise it uses a latte folder in internal files.
 * getCacheFolderPath makes this choice lazily with the application instance, and
 * initPicassoImageCacheDir creates a subfolder under the root.
 */
package com.talrevio.component.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.sdk.log.Logger;

import java.io.File;

public class FileUtils {

    /**
     * Root path without a trailing separator; empty until initialised.
     */
    private static String cacheFolderPath = "";

    public static void initCacheFilePath(Context context) {
        // The string mounted is the value of Environment.MEDIA_MOUNTED.
        if (Environment.getExternalStorageState().equals("mounted")) {
            File file = Environment.getExternalStorageDirectory();
            String str = file.getAbsolutePath()
                    + File.separator + "latte" + File.separator;
            File latteFolder = new File(str);
            if (latteFolder.exists()) {
                // skip
            } else if (!latteFolder.mkdirs()) {
                Logger.info("FileUtils", "mkdir path:" + str + " failed, retry to mkdir in package/");
                str = context.getExternalCacheDir().getAbsolutePath()
                        + File.separator + "latte" + File.separator;
                File folder = new File(str);
                if (!folder.mkdirs()) {
                    Logger.info("FileUtils", "mkdir path:" + str + " failed, latte can't create dir in sdcard");
                } else {
                    Logger.info("FileUtils", "mdkir path retry success:" + str);
                }
            }
            // Drops the trailing separator so callers can append their own.
            cacheFolderPath = str.substring(0, str.length() - 1);
        } else {
            File folder = new File(context.getFilesDir(), "latte");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            cacheFolderPath = folder.getAbsolutePath();
        }
    }

    public static String getCacheFolderPath(){
        // The first call with an empty path runs initialisation with the application context.
        if(TextUtils.isEmpty(cacheFolderPath)){
            initCacheFilePath(LatteReadApplication.getInstance());
        }
        return cacheFolderPath;
    }

    public static File initPicassoImageCacheDir(String imageDirName) {
        String dir = "";
        // An empty or null name uses the folder picasso.
        if (TextUtils.isEmpty(imageDirName)) {
            dir = "picasso";
        } else {
            dir = imageDirName;
        }
        String cacheFolderPath = getCacheFolderPath();
        File imageFileDir = new File(cacheFolderPath + "/" + dir);
        if (!imageFileDir.exists()) {
            imageFileDir.mkdirs();
        }

        Logger.info("FileUtils", "initImageDir:" + imageFileDir.getAbsolutePath());

        return imageFileDir;
    }
}
