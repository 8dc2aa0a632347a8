/*
 * Bitmap helpers for scaling, shrinking a bitmap's JPEG encoding under a byte limit, saving it as
 * PNG in the cache img folder, drawing QR codes with ZXing, and loading images into views with
 * Picasso. The byte-limit compressor relies on the scaling method: when no JPEG quality fits, it
 * scales to 0.6 and calls itself again. Save paths come from FileUtils.getCacheFolderPath, so the
 * first save may create the cache root.
 */
package com.talrevio.component.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.talrevio.component.AppConfig;
import com.talrevio.sdk.log.Logger;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Returns the same folder saveBitmapToFile writes into, ending with a separator.
     */
    public static String getDefaultBitmapCacheFolderPath() {
        return FileUtils.getCacheFolderPath() + File.separator + "img" + File.separator;
    }

    /**
     * Scales both axes by scale with filtering; for example, 0.6 turns 1000x800 into 600x480. A
     * null bitmap or any failure gives null.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, float scale) {
        Bitmap ret = null;
        if (bitmap == null) {
            return ret;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        try {
            ret = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            AppConfig.debugble();
        } catch (Exception e) {
            Logger.info("BitmapUtils", "compressBitmap()" + e.toString());
            ret = null;
        }
        return ret;
    }

    /**
     * Returns JPEG bytes no longer than maxSize, or null for a null bitmap or a maxSize of 0 or
     * less.
     */
    public static byte[] compressBitmap(Bitmap bitmap, final int maxSize) {
        byte[] ret = null;
        if (bitmap == null || maxSize <= 0) {
            return ret;
        }
        int i = 1;
        int j = 100;
        int m = 0;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // binary search for the JPEG quality that fits maxSize
        while (i <= j) {
            outputStream.reset();
            // Example: if qualities up to 69 fit, the probes go 50, 75, 62, 68, 71, 69, 70.
            // Quality 70 is too big, which leaves i at 70 and the last output over the limit.
            m = (i + j) / 2;
            bitmap.compress(Bitmap.CompressFormat.JPEG, m, outputStream);
            if (outputStream.toByteArray().length > maxSize) {
                j = m - 1;
                continue;
            }
            // An output of exactly maxSize is accepted and ends the search.
            if (outputStream.toByteArray().length >= maxSize) {
                break;
            }
            i = m + 1;
        }

        byte[] bytes = outputStream.toByteArray();
        // Continuing the example, quality i - 1 = 69 is encoded again.
        if (bytes.length > maxSize && i > 1) {
            outputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, i - 1, outputStream);
            bytes = outputStream.toByteArray();
        }

        // If the last probe was too large, recompress at the highest quality that fitted; if none
        // fitted, recompress at lower quality in steps of 10 down to about 10 until it fits.
        while (bytes.length > maxSize && m > 10) {
            outputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, m, outputStream);
            bytes = outputStream.toByteArray();
            m -= 10;
        }

        // Tests the stream's current contents, which are the bytes of the last encoding done
        // above.
        if (outputStream.toByteArray().length <= maxSize) {
            ret = outputStream.toByteArray();
        } else {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Shrinks the bitmap to 0.6 of its size and tries again; if scaling fails, the null
            // bitmap makes the inner call return null.
            ret = compressBitmap(compressBitmap(bitmap, 0.6f), maxSize);
        }

        return ret;
    }

    public static String saveBitmapToFile(Bitmap bitmap, String fileName) {
        return saveBitmapToFile(bitmap, fileName, 100);
    }

    /**
     * Writes bitmap as fileName.png in the cache img folder, replacing any existing file, and
     * returns its absolute path, or an empty string on failure. An empty fileName becomes the
     * current time in milliseconds. Android ignores the quality value for PNG.
     */
    public static String saveBitmapToFile(Bitmap bitmap, String fileName, int mQuality) {
        String ret = "";
        try {
            if (TextUtils.isEmpty(fileName)) {
                fileName = "" + System.currentTimeMillis();
            }
            String sdcardPath = FileUtils.getCacheFolderPath();
            File fileFolder = new File(sdcardPath + File.separator + "img" + File.separator);
            if (!fileFolder.exists()) {
                fileFolder.mkdirs();
            }
            File file = new File(fileFolder.getAbsolutePath() + File.separator + fileName + ".png");
            if (file.exists()) {
                file.delete();
            }
            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.PNG, mQuality, outputStream);
            outputStream.flush();
            outputStream.close();
            ret = file.getAbsolutePath();
        } catch (Exception e) {
            Logger.info("BitmapUtils", "saveBitmapToFile():" + e.toString());
        }

        return ret;
    }

    /**
     * Encodes str as a QR code into an RGB_565 bitmap sized from the matrix ZXing returns for w by
     * h, black for set modules and white elsewhere. An encoding failure, such as empty contents,
     * returns null.
     */
    public static Bitmap generatorQRCode(String str, int w, int h) {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        BitMatrix bitMatrix = null;
        Bitmap ret = null;
        try {
            bitMatrix = multiFormatWriter.encode(str, BarcodeFormat.QR_CODE, w, h);
        } catch (Exception e) {
        }

        if (bitMatrix != null) {
            int iw = bitMatrix.getWidth();
            int ih = bitMatrix.getHeight();
            int[] intArray = new int[iw * ih];
            for (int m = 0; m < iw; m++) {
                for (int n = 0; n < ih; n++) {
                    int cor = Color.WHITE;
                    if (bitMatrix.get(m, n)) {
                        cor = Color.BLACK;
                    }
                    // Pixels are stored row by row: column m of row n sits at m + n * iw, the
                    // layout setPixels expects with stride iw.
                    intArray[m + n * iw] = cor;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(iw, ih, Bitmap.Config.RGB_565);
            bitmap.setPixels(intArray, 0, iw, 0, 0, iw, ih);
            ret = bitmap;
        }
        return ret;
    }

    public static Bitmap generatorQRCode(String str) {
        return generatorQRCode(str, 200, 200);
    }

    /**
     * An empty path shows defaultResId directly, and a defaultResId of 0 loads with no placeholder
     * or error image. The tag groups these requests so Picasso can pause or cancel them together.
     */
    public static void setBitmap2ImageView(String filePath, ImageView imageView, int defaultResId) {
        if (imageView != null) {
            if (TextUtils.isEmpty(filePath)) {
                imageView.setImageResource(defaultResId);
            } else {
                if (defaultResId == 0) {
                    Picasso.with(imageView.getContext())
                            .load(filePath)
                            .tag("Profile ListView")
                            .into(imageView);
                } else {
                    Picasso.with(imageView.getContext())
                            .load(filePath)
                            .placeholder(defaultResId)
                            .tag("Profile ListView")
                            .error(defaultResId)
                            .into(imageView);
                }
            }
        }
    }

    /**
     * Like the method above, but errId is shown for an empty URL and on failure, while defId is
     * the placeholder; an errId of 0 drops both.
     */
    public static void setBitmap2ImageView(String picUrl, ImageView imageView, int errId, int defId) {
        if (imageView != null) {
            if (TextUtils.isEmpty(picUrl)) {
                imageView.setImageResource(errId);
            } else {
                if (errId == 0) {
                    Picasso.with(imageView.getContext())
                            .load(picUrl)
                            .tag("Profile ListView")
                            .into(imageView);
                } else {
                    Picasso.with(imageView.getContext())
                            .load(picUrl)
                            .placeholder(defId)
                            .tag("Profile ListView")
                            .error(errId)
                            .into(imageView);
                }
            }
        }
    }
}
