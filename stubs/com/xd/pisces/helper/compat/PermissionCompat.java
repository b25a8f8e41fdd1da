/*
 * Stand-in for the virtual-app engine's permission helper (com.xd.pisces): whether this app holds every
 * one of the given runtime permissions.
 */
package com.xd.pisces.helper.compat;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.xd.pisces.client.core.Pisces;

public class PermissionCompat {

    public static boolean checkPermissions(String[] permissions, boolean isExt) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(Pisces.get().getContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
