/*
 * Stand-in for the in-house update-check module (com.xd.check): there is no update service here, so every
 * check reports "no newer version" (an empty new version code) on the main thread.
 */
package com.xd.check;

import android.content.Context;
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

        public void setHasBigVersion(boolean bigVersion) {
            this.bigVersion = bigVersion;
        }
    }

    private ITaskComplete listener;

    public VersionChecker(Context context) {
    }

    public void setOnTaskCompleteListener(ITaskComplete listener) {
        this.listener = listener;
    }

    public void execute() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTaskComplete(new Result());
                }
            }
        });
    }
}
