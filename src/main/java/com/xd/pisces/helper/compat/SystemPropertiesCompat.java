/*
 * Reads Android system properties through reflection on the platform's hidden SystemProperties
 * class, returning the caller's default whenever the reflective lookup or call fails. String reads
 * resolve the class once and cache it in a static field, while integer reads look the class up by
 * name on each call.
 */
package com.xd.pisces.helper.compat;

import com.xd.pisces.helper.utils.Reflect;

import ads.ErrorLogger;

public class SystemPropertiesCompat {
    /**
     * Filled lazily on the first string read and reused afterwards; the check and assignment are
     * not synchronized, so concurrent first calls may each resolve it.
     */
    private static Class<?> sClass;

    private static Class getSystemPropertiesClass() throws ClassNotFoundException {
        if (sClass == null) {
            sClass = Class.forName("android.os.SystemProperties");
        }
        return sClass;
    }

    private static String getInner(String key, String def) throws ClassNotFoundException {
        Reflect reflect = Reflect.on(getSystemPropertiesClass()).call("get", key, def);
        return reflect.get();
    }

    public static String get(String key, String def) {
        try {
            return getInner(key, def);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return def;
        }
    }


    public static int getInt(String key, int def) {
        try {
            // Goes straight through the class name instead of the cached class, so this path never
            // fills or uses the cache.
            return (int) Reflect.on("android.os.SystemProperties").call("getInt", key, def).get();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return def;
    }
}
