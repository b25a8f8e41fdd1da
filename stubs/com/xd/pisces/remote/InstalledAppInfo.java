/*
 * Stand-in for the virtual-app engine's record of a package in the virtual space (com.xd.pisces). Here a
 * clone always runs from the phone's own copy of the app, so it depends on the system copy.
 */
package com.xd.pisces.remote;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.xd.pisces.client.core.Pisces;

public class InstalledAppInfo {
    public String packageName;
    public String libPath;
    public boolean dependSystem;

    public InstalledAppInfo(String packageName, String libPath, boolean dependSystem) {
        this.packageName = packageName;
        this.libPath = libPath;
        this.dependSystem = dependSystem;
    }

    public PackageInfo getPackageInfo(int flags) {
        try {
            return Pisces.get().getUnHookPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
