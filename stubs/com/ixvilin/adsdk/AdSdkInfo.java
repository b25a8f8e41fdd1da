/*
 * Stand-in for the bundled ad SDK's build facts: the name its own adapter reports.
 */
package com.ixvilin.adsdk;

public class AdSdkInfo {

    public static final String SDK_NAME = "adsdk";
}
