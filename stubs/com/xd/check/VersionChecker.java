/*
 * Stand-in for the in-house update-check module (com.xd.check): the newest published version is the system property
 * update.version (its notes update.content). A check compares it, part by part as numbers, with the installed version
 * name and reports it on the main thread, with whether it is newer. Property unset: the check finds nothing (an empty
 * new version code).
 */
package com.xd.check;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class VersionChecker {

    public interface ITaskComplete {
        void onTaskComplete(Result result);
    }

    public static class Result {
        private String newVersionCode = "";
        private String newVersionContent;
        private String oldVersionCode;
        private boolean newVersion;
        private boolean bigVersion;

        public String getNewVersionCode() {
            return newVersionCode;
        }

        public void setNewVersionCode(String newVersionCode) {
            this.newVersionCode = newVersionCode;
        }

        public String getNewVersionContent() {
            return newVersionContent;
        }

        public void setNewVersionContent(String newVersionContent) {
            this.newVersionContent = newVersionContent;
        }

        public String getOldVersionCode() {
            return oldVersionCode;
        }

        public void setOldVersionCode(String oldVersionCode) {
            this.oldVersionCode = oldVersionCode;
        }

        public boolean hasNewVersion() {
            return newVersion;
        }

        void setHasNewVersion(boolean newVersion) {
            this.newVersion = newVersion;
        }

        public void setHasBigVersion(boolean bigVersion) {
            this.bigVersion = bigVersion;
        }
    }

    private final Context context;
    private ITaskComplete listener;

    public VersionChecker(Context context) {
        this.context = context;
    }

    public void setOnTaskCompleteListener(ITaskComplete listener) {
        this.listener = listener;
    }

    public void execute() {
        final Result result = new Result();
        String published = System.getProperty("update.version");
        if (published != null) {
            String installed = "";
            try {
                installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // Not installed: every published version is newer.
            }
            result.setNewVersionCode(published);
            result.setNewVersionContent(System.getProperty("update.content", ""));
            result.setOldVersionCode(installed);
            result.setHasNewVersion(isNewer(published, installed));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTaskComplete(result);
                }
            }
        });
    }

    private static boolean isNewer(String published, String installed) {
        String[] newParts = published.split("\\.");
        String[] oldParts = installed.split("\\.");
        for (int i = 0; i < Math.max(newParts.length, oldParts.length); i++) {
            long newPart = i < newParts.length ? number(newParts[i]) : 0;
            long oldPart = i < oldParts.length ? number(oldParts[i]) : 0;
            if (newPart != oldPart) {
                return newPart > oldPart;
            }
        }
        return false;
    }

    private static long number(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
