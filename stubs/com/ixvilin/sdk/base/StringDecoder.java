/*
 * Stand-in for the bundled ad SDK's string decoder: it decodes nothing and returns its argument as
 * it is (the project's rule for its hidden strings).
 */
package com.ixvilin.sdk.base;

public class StringDecoder {

    public static String decode(String encoded) {
        return encoded;
    }
}
