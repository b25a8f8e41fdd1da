/*
 * Stand-in for the bundled ad SDK's server addresses. No server is named here: the address is the
 * one the "ixvilin.server" system property gives (such as a server on this machine), followed by
 * the kind's path; without it the address is not a full one and the request fails.
 */
package com.ixvilin.base.net;

public class UrlProvider {

    private static final UrlProvider instance = new UrlProvider();

    public static UrlProvider getInstance() {
        return instance;
    }

    public String getUrl(UrlType type) {
        return System.getProperty("ixvilin.server", "") + "/" + type.name().toLowerCase();
    }
}
