/*
 * Stand-in for the bundled ad SDK's string helpers: character codes to text, joining, and the
 * decoding that undoes EncodeUtils.encode (Base64 to UTF-8 text).
 */
package com.ixvilin.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class StringUtil {

    public static String fromCharCodes(int[] codes) {
        StringBuilder sb = new StringBuilder();
        for (int code : codes) {
            sb.append((char) code);
        }
        return sb.toString();
    }

    public static String join(String... parts) {
        return parts == null ? "" : TextUtils.join(",", parts);
    }

    public static String decode(String encoded) {
        return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
