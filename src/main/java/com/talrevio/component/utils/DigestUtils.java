/*
 * Hashes text as UTF-8 with MD5 and returns 32 lowercase hex digits, or null if hashing throws,
 * including for null text.
 */
package com.talrevio.component.utils;

import java.security.MessageDigest;

public class DigestUtils {

    public static String getMD5(String text) {
        byte[] digest = null;
        try {
            digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }
        StringBuilder builder = new StringBuilder(2 * digest.length);
        int i = digest.length;
        int j = 0;
        while (j < i) {
            int k;
            // A byte below 16 gets a leading zero so each byte yields two digits; for example,
            // 0x0A gives 0a.
            if ((k = 0xFF & digest[j]) < 16) {
                builder.append("0");
            }
            builder.append(Integer.toHexString(k));
            ++j;
        }
        return builder.toString();
    }
}
