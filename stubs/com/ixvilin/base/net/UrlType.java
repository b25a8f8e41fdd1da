/*
 * Stand-in for the bundled ad SDK's server address kinds.
 */
package com.ixvilin.base.net;

public enum UrlType {
    SINGLE
}
