/*
 * Stores each dir and file-name pair as one whole UTF-8 text file under the cache folder. Both
 * methods log and swallow any error, so a read gives "" and a failed write changes nothing visible
 * to the caller.
 */
package com.talrevio.services.cache;

import com.talrevio.component.utils.FileUtils;
import com.talrevio.sdk.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Page data cached as text files: <cache folder>/<dir>/<file>.
 */
public class CacheManager {

    /**
     * Returns "" when nothing is cached or the file cannot be read.
     */
    public static String getCacheData(String dir, String fileName) {
        // The dir is joined onto the cache folder path as text, and the file name is resolved
        // inside that folder.
        File file = new File(FileUtils.getCacheFolderPath() + File.separator + dir, fileName);
        if (!file.exists()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads until read returns -1 at end of file. With a non-empty buffer read never
            // returns 0, so > 0 stops only at the end.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Decoded as UTF-8, matching how saveCacheData encodes.
            return out.toString("UTF-8");
        } catch (Exception e) {
            Logger.info("CacheManager", "getCacheData(): " + e.toString());
            return "";
        }
    }

    public static void saveCacheData(String dir, String fileName, String data) {
        File folder = new File(FileUtils.getCacheFolderPath() + File.separator + dir);
        if (!folder.exists()) {
            // The result is not checked; if the folder cannot be made, opening the file below
            // throws and is logged.
            folder.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(new File(folder, fileName))) {
            // Overwrites any earlier content. Null is written as an empty file, which reads back
            // the same as a missing one.
            out.write((data == null ? "" : data).getBytes("UTF-8"));
        } catch (Exception e) {
            Logger.info("CacheManager", "saveCacheData(): " + e.toString());
        }
    }
}
