/*
 * Stand-in for the virtual-app engine's launch listener (com.xd.pisces): the engine tells the caller when a
 * launch begins, while it prepares (progress 0-100; code 10001 = support library) and when it fails
 * (104 = the package is gone from the phone).
 */
package com.xd.pisces.client.core;

public class AppStatusListener {

    public void onStart(int userId, String pkg) {
    }

    public void onUpgrade(int errorCode, String pkg, int progress) {
    }

    public void onError(int errorCode, String pkgName, String errorMsg) {
    }
}
