/*
 * Stand-in for the virtual-app engine's 64-bit helper (com.xd.pisces): whether the phone runs 64-bit code,
 * and whether an app on the phone ships native libraries for 64-bit ABIs only.
 */
package com.xd.pisces.helper;

import android.content.pm.PackageManager;
import android.os.Build;

import com.xd.pisces.client.core.Pisces;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ARM64Helper {

    public static boolean is64BitArch() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }

    public static boolean isOnly64BitApk(String pkg) {
        boolean has64 = false;
        boolean has32 = false;
        try {
            String apk = Pisces.get().getUnHookPackageManager().getApplicationInfo(pkg, 0).sourceDir;
            ZipFile zip = new ZipFile(apk);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith("lib/arm64-v8a/") || name.startsWith("lib/x86_64/")) {
                    has64 = true;
                } else if (name.startsWith("lib/")) {
                    has32 = true;
                }
            }
            zip.close();
        } catch (PackageManager.NameNotFoundException | IOException e) {
            return false;
        }
        return has64 && !has32;
    }
}
