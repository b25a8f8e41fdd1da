/*
 * Decodes Base64 text with Android's default flags into a String using the platform charset.
 */
package com.xd.pisces.helper.utils;

import android.util.Base64;

public class EncodeUtils {
    public static final String BASE_APK = "YmFzZS5hcGs=";

    public static String decodeBase64(String base64) {
        return new String(Base64.decode(base64,Base64.DEFAULT));
    }

}
