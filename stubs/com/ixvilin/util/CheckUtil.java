/*
 * Stand-in for the bundled ad SDK's argument checks.
 */
package com.ixvilin.util;

public class CheckUtil {

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }
}
