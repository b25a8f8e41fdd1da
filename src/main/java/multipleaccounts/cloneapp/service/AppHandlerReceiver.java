package multipleaccounts.cloneapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import ads.ErrorLogger;
import ads.Logger;

/**
 * Turns package add and remove broadcasts into AppHandlerService requests. A removal followed by
 * an add of the same package within 10 s is sent as an update instead of a removal plus an install.
 */
public class AppHandlerReceiver extends BroadcastReceiver {
    static Handler handler = new Handler();
    private static long removedTime;
    /**
     * One task per removed package, run 10 s after its removal, unless an add of that package
     * arrives first and cancels it.
     */
    static Map<String, Runnable> delayedRemoveTasks = new HashMap<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            removedTime = System.currentTimeMillis();
            Logger.info("AppHandlerReceiver", "应用删除的广播:" + intent.getDataString().replace("package:", ""));
            // Removal is handled with a delay so that a quick reinstall is treated as an update
            try {
                String pkgName = intent.getData().getSchemeSpecificPart();
                Runnable delayedRemoveTask = () -> {
                    delayedRemoveTasks.remove(pkgName);
                    startAppHandlerService(context, pkgName, Intent.ACTION_PACKAGE_REMOVED);
                };
                delayedRemoveTasks.put(pkgName, delayedRemoveTask);
                handler.postDelayed(delayedRemoveTask, 10000);
            } catch (NullPointerException e) {
                ErrorLogger.report(e);
            }
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            Logger.info("AppHandlerReceiver", "应用安裝的广播:" + intent.getDataString().replace("package:", ""));
            // More than 10 s since the last removal (or no removal yet, with removedTime 0), or no
            // pending removal of this package, counts as a plain install. Example: removal at t
            // and add of the same package at t+3000 ms, 3000 ≤ 10000, so its pending removal is
            // cancelled and "update_pisces" is sent.
            if (System.currentTimeMillis() - removedTime > 10000
                    || !delayedRemoveTasks.containsKey(intent.getData().getSchemeSpecificPart())) {
                try {
                    String pkgName = intent.getData().getSchemeSpecificPart();
                    startAppHandlerService(context, pkgName, Intent.ACTION_PACKAGE_ADDED);
                } catch (NullPointerException e) {
                    ErrorLogger.report(e);
                }
            } else {
                handler.removeCallbacks(delayedRemoveTasks.remove(intent.getData().getSchemeSpecificPart()));
                try {
                    String pkgName = intent.getData().getSchemeSpecificPart();
                    startAppHandlerService(context, pkgName, "update_pisces");
                } catch (NullPointerException e) {
                    ErrorLogger.report(e);
                }
            }
        } else if ("load_all_data".equals(intent.getAction())) {
            // The package name is empty here because load_all_data does not use it.
            startAppHandlerService(context, "", "load_all_data");
        }
    }

    /**
     * The package name goes in "extra_data" and the action picks the branch in AppHandlerService.
     */
    static void startAppHandlerService(Context context, String pkgName, String action) {
        Intent intent = new Intent(context, AppHandlerService.class);
        intent.setAction(action);
        intent.putExtra("extra_data", pkgName);
        context.startService(intent);
    }

}
