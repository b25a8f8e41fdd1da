/*
 * Stand-in for the virtual-app engine's log helper (com.xd.pisces): the platform log.
 */
package com.xd.pisces.helper.utils;

import android.util.Log;

public class VLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
