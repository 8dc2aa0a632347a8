package com.talrevio.component.utils;

import java.security.MessageDigest;

public class DigestUtils {

    /**
     * Returns null if hashing fails. A null input throws NullPointerException inside the try block
     * and also yields null.
     */
    public static String getMD5(String paramString) {
        String ret = null;
        byte[] arrayOfByte = null;
        try {
            arrayOfByte = MessageDigest.getInstance("MD5").digest(paramString.getBytes("UTF-8"));
        } catch (Exception localException) {
            return ret;
        }
        StringBuilder localStringBuilder = new StringBuilder(2 * arrayOfByte.length);
        int i = arrayOfByte.length;
        int j = 0;
        while (j < i) {
            int k;
            // Pads single hex digits with a 0, so the byte 0x0A becomes "0a" and the result is
            // always 32 characters.
            if ((k = 0xFF & arrayOfByte[j]) < 16) {
                localStringBuilder.append("0");
            }
            localStringBuilder.append(Integer.toHexString(k));
            ++j;
        }
        ret = localStringBuilder.toString();
        return ret;
    }
}
