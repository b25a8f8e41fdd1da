/*
 * Stand-in for the virtual-app engine's package manager (com.xd.pisces): the runtime ("dangerous")
 * permissions a cloned app asks for are those the phone's copy of the app requests.
 */
package com.xd.pisces.client.ipc;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import com.xd.pisces.client.core.Pisces;

import java.util.ArrayList;
import java.util.List;

public class VPackageManager {
    private static final VPackageManager INSTANCE = new VPackageManager();

    public static VPackageManager get() {
        return INSTANCE;
    }

    public String[] getDangerousPermissions(String pkg) {
        List<String> dangerous = new ArrayList<>();
        PackageManager pm = Pisces.get().getUnHookPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(pkg, PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    try {
                        PermissionInfo permissionInfo = pm.getPermissionInfo(permission, 0);
                        if ((permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE)
                                == PermissionInfo.PROTECTION_DANGEROUS) {
                            dangerous.add(permission);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // a permission the phone does not define is not a runtime permission
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no such app on the phone: it asks for nothing
        }
        return dangerous.toArray(new String[0]);
    }
}
