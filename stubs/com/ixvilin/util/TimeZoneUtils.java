/*
 * Stand-in for the bundled ad SDK's time-zone helper: the phone's time-zone id.
 */
package com.ixvilin.util;

import android.content.Context;

import java.util.TimeZone;

public class TimeZoneUtils {

    public static String getTimeZone(Context context) {
        return TimeZone.getDefault().getID();
    }
}
