/*
 * Compile-time build constants: a debug switch, the numeric version code and its version name.
 */
package com.ixvilin.sdk.base;

public interface SDKConfig {
    boolean DEBUG = false;

    int SDK_VERSION_CODE = 406;
    String SDK_VERSION_NAME = StringConstants.encodedStringAP;
}
