/*
 * Stand-in for the bundled ad SDK's memory helper: the most memory the app's runtime may use, in
 * bytes.
 */
package com.ixvilin.util;

public class MemoryUtils {

    public static long getMemorySize() {
        return Runtime.getRuntime().maxMemory();
    }
}
