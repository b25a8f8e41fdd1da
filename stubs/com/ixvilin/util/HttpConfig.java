/*
 * Stand-in for the bundled ad SDK's HTTP settings: the base address put before each request's
 * address, and the timeouts. Answers are not kept here, so the cache time is taken and not used.
 */
package com.ixvilin.util;

public class HttpConfig {

    static String baseUrl = "";
    static int connectTimeout = 5000;
    static int readTimeout = 5000;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static void setCacheDuration(long millis) {
    }

    public static void setConnectTimeout(int millis) {
        connectTimeout = millis;
    }

    public static void setReadTimeout(int millis) {
        readTimeout = millis;
    }
}
