/*
 * Stand-in for the virtual-app engine (com.xd.pisces): it keeps which package is installed for which virtual
 * user, in SharedPreferences, so the record outlives a restart. A "clone" here runs as the phone's own copy
 * of the app: startApp starts the package's own launch intent and then reports the launch with the engine's
 * status broadcast (status 3 = the app's activity is up), or onError(104, ...) when the package has no
 * launch intent.
 */
package com.xd.pisces.client.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.xd.pisces.remote.InstallResult;
import com.xd.pisces.remote.InstalledAppInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class Pisces {
    private static final Pisces INSTANCE = new Pisces();

    private Context context;
    private SharedPreferences prefs;
    // package name -> the virtual users it is installed for
    private final Map<String, TreeSet<Integer>> installed = new LinkedHashMap<>();

    public interface OnEmitShortcutListener {
        String getName(String pkg);

        Bitmap getIcon(Bitmap originIcon);
    }

    public static Pisces get() {
        return INSTANCE;
    }

    /**
     * Called once from Application.onCreate: takes the application context and reads back the
     * installed packages.
     */
    public synchronized void startup(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("pisces_engine", Context.MODE_PRIVATE);
        installed.clear();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            TreeSet<Integer> users = new TreeSet<>();
            for (String id : String.valueOf(entry.getValue()).split(",")) {
                if (!id.isEmpty()) {
                    users.add(Integer.parseInt(id));
                }
            }
            installed.put(entry.getKey(), users);
        }
    }

    public boolean isEngineLaunched() {
        return context != null;
    }

    public void waitForEngine() {
    }

    public Context getContext() {
        return context;
    }

    public PackageManager getUnHookPackageManager() {
        return context.getPackageManager();
    }

    public void startApp(String pkg, int userId, AppStatusListener listener) {
        listener.onStart(userId, pkg);
        Intent launchIntent = getUnHookPackageManager().getLaunchIntentForPackage(pkg);
        if (launchIntent == null) {
            listener.onError(104, pkg, "no launch intent for " + pkg);
            return;
        }
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);

        Intent status = new Intent();
        status.putExtra("extra_app_launch_pkg", pkg);
        status.putExtra("extra_app_launch_userid", userId);
        status.putExtra("extra_app_launch_status", 3);
        Intent broadcast = new Intent("_VA_|action_status_app_launch");
        broadcast.setPackage(context.getPackageName());
        broadcast.putExtra("_VA_|_intent_", status);
        context.sendBroadcast(broadcast);
    }

    public Intent getLaunchIntent(String pkg, int userId) {
        return getUnHookPackageManager().getLaunchIntentForPackage(pkg);
    }

    /**
     * Pins a launcher shortcut that opens the clone through the app's loading screen (type 1 =
     * shortcut). A null icon from the listener means the app's own icon.
     */
    public boolean createShortcut(int userId, String pkg, OnEmitShortcutListener listener) {
        PackageManager pm = getUnHookPackageManager();
        Bitmap originIcon;
        try {
            Drawable drawable = pm.getApplicationIcon(pkg);
            originIcon = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
                    Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(originIcon);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        String name = listener.getName(pkg);
        Bitmap icon = listener.getIcon(originIcon);
        if (icon == null) {
            icon = originIcon;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(context.getPackageName(),
                "multipleaccounts.cloneapp.ui.activity.LoadingActivity"));
        intent.putExtra("extra_type", 1);
        intent.putExtra("extra_package_name", pkg);
        intent.putExtra("KEY_USER", userId);
        intent.putExtra("extra_app_name", name);
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, pkg + "@" + userId)
                .setShortLabel(name)
                .setIcon(IconCompat.createWithBitmap(icon))
                .setIntent(intent)
                .build();
        return ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }

    public synchronized InstalledAppInfo getInstalledAppInfo(String pkg, int flags) {
        if (!installed.containsKey(pkg)) {
            return null;
        }
        String libPath = null;
        try {
            libPath = getUnHookPackageManager().getApplicationInfo(pkg, 0).nativeLibraryDir;
        } catch (PackageManager.NameNotFoundException e) {
            // the phone's copy is gone; the record stays until it is uninstalled
        }
        return new InstalledAppInfo(pkg, libPath, true);
    }

    public synchronized List<InstalledAppInfo> getInstalledApps(int flags) {
        List<InstalledAppInfo> apps = new ArrayList<>();
        for (String pkg : installed.keySet()) {
            apps.add(getInstalledAppInfo(pkg, flags));
        }
        return apps;
    }

    public synchronized int getInstalledAppCount() {
        return installed.size();
    }

    public synchronized boolean isAppInstalled(String pkg) {
        return installed.containsKey(pkg);
    }

    public synchronized boolean isAppInstalledAsUser(int userId, String pkg) {
        return installed.containsKey(pkg) && installed.get(pkg).contains(userId);
    }

    /**
     * Adds another user to a package that is already in the virtual space.
     */
    public synchronized boolean installPackageAsUser(int userId, String pkg) {
        if (!installed.containsKey(pkg)) {
            return false;
        }
        installed.get(pkg).add(userId);
        save(pkg);
        return true;
    }

    /**
     * Installs the phone's app whose APK is at apkPath for user 0. A package that is already in
     * the virtual space (a re-install after the phone's app was updated) keeps its users.
     */
    public synchronized InstallResult installPackage(String apkPath, int flags) {
        InstallResult result = new InstallResult();
        String pkg = findPackage(apkPath);
        if (pkg == null) {
            return result;
        }
        if (!installed.containsKey(pkg)) {
            TreeSet<Integer> users = new TreeSet<>();
            users.add(0);
            installed.put(pkg, users);
            save(pkg);
        }
        result.isSuccess = true;
        return result;
    }

    private String findPackage(String apkPath) {
        if (apkPath == null || apkPath.isEmpty()) {
            return null;
        }
        PackageManager pm = getUnHookPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (apkPath.equals(info.sourceDir)) {
                return info.packageName;
            }
        }
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, 0);
        return archive != null ? archive.packageName : null;
    }

    public synchronized boolean uninstallPackageAsUser(String pkg, int userId) {
        if (!installed.containsKey(pkg) || !installed.get(pkg).remove(userId)) {
            return false;
        }
        if (installed.get(pkg).isEmpty()) {
            installed.remove(pkg);
        }
        save(pkg);
        return true;
    }

    public synchronized boolean uninstallPackage(String pkg) {
        boolean removed = installed.remove(pkg) != null;
        save(pkg);
        return removed;
    }

    public synchronized int[] getPackageInstalledUsers(String pkg) {
        if (!installed.containsKey(pkg)) {
            return new int[0];
        }
        int[] users = new int[installed.get(pkg).size()];
        int i = 0;
        for (int userId : installed.get(pkg)) {
            users[i++] = userId;
        }
        return users;
    }

    public void clearInstalledPackageCache(int userId) {
    }

    private void save(String pkg) {
        if (installed.containsKey(pkg)) {
            prefs.edit().putString(pkg, TextUtils.join(",", installed.get(pkg))).apply();
        } else {
            prefs.edit().remove(pkg).apply();
        }
    }
}
