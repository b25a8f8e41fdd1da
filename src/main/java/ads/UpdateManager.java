/*
 * Checks for a newer app version and reports the outcome to a Handler set by setHandler.
 * checkVersion runs a VersionChecker; when its result has no new version code, AdManager3's
 * UpdateConfig is compared with the installed version name instead, so that fallback only finds
 * something after AdManager3 has loaded its update config. Dotted version strings are compared by
 * isUpdateNeeded, which calls isBaseVersionOlder and parseVersionNumber.
 */
package ads;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.xd.check.VersionChecker;

public class UpdateManager {
    public static final String TAG = "esb";

    /**
     * Last hasNewVersion value from the checker's result; the config fallback path leaves it
     * unchanged.
     */
    private boolean newVersionFound;

    private Handler handler;
    /**
     * Static, so every caller sees the latest check's outcome; false until a check completes.
     */
    public static boolean hasUpdate = false;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialization makes that happen once.
     */
    public static class InstanceHolder {
        private static UpdateManager instance = new UpdateManager();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private void notifyResult(VersionChecker.Result result) {
        // Without a handler the outcome is dropped. A found update goes out as what 10 carrying
        // the result, delayed 500 ms; no update goes out as what 11 with no payload, sent at once.
        if (handler != null) {
            if (result != null) {
                Message message = new Message();
                message.what = 10;
                message.obj = result;
                handler.sendMessageDelayed(message, 500);
            } else {
                Message message = new Message();
                message.what = 11;
                handler.sendMessage(message);
            }
        }
    }

    public void checkVersion(Context context) {
        VersionChecker checker = new VersionChecker(context);
        checker.setOnTaskCompleteListener(new VersionChecker.ITaskComplete() {
            @Override
            public void onTaskComplete(VersionChecker.Result result) {
                // With no version code in the checker's result the configured version decides; if
                // the config object were null, no message would be sent at all.
                if (StringUtils.isEmpty(result.getNewVersionCode())) {
                    UpdateConfig updateConfig = AdManager3.getUpdateConfig();
                    if (updateConfig != null) {
                        // Installed version name against the configured one; an unloaded config
                        // has a null version, which gives false and is reported as no update.
                        if (isUpdateNeeded(CommonUtils.getVersionName(context), updateConfig.getCurrentVersion())) {
                            hasUpdate = true;
                            // Copies the configured version, text and force flag into the
                            // checker's result, so the handler receives the same object type on
                            // both paths.
                            result.setNewVersionCode(updateConfig.getCurrentVersion());
                            result.setNewVersionContent(updateConfig.getContent());
                            result.setHasBigVersion(updateConfig.isForced());
                            result.setOldVersionCode(CommonUtils.getVersionName(context));
                            notifyResult(result);
                        } else {
                            hasUpdate = false;
                            notifyResult(null);
                        }
                    }
                } else {
                    // The checker's own verdict decides on this path and the config is not
                    // consulted.
                    newVersionFound = result.hasNewVersion();
                    if (newVersionFound) {
                        hasUpdate = true;
                        result.getNewVersionCode();
                        result.getNewVersionContent();
                        result.getOldVersionCode();
                        notifyResult(result);
                    } else {
                        hasUpdate = false;
                        notifyResult(null);
                    }
                    Logger.d(TAG, "has new version:" + result.hasNewVersion() + ",New=" + result.getNewVersionCode() + ",Old=" + result.getOldVersionCode() + ",Content=" + result.getNewVersionContent());
                }
            }
        });
        checker.execute();
    }

    /**
     * Compares dotted versions as numbers part by part, e.g. 1.9.3 against 1.10.0 gives true
     * because 9 is less than 10. Both strings need at least two dots; with fewer, or an empty
     * version on either side, it gives false.
     */
    private boolean isUpdateNeeded(String currentVersion, String newVersion) {

        // Major and minor are compared first, so an install that is already older there never has
        // its fix part parsed; this runs before the empty checks and relies on its own handling of
        // empty or malformed input.
        if (isBaseVersionOlder(currentVersion, newVersion)) {
            return true;
        }

        if (TextUtils.isEmpty(newVersion)) {
            return false;
        }

        if (TextUtils.isEmpty(currentVersion)) {
            return false;
        }

        // A version with fewer than two dots has no fix part to compare.
        if (currentVersion.indexOf('.') == currentVersion.lastIndexOf('.') || newVersion.indexOf('.') == newVersion.lastIndexOf('.')) {
            return false;
        }

        String currentMajor = currentVersion.substring(0, currentVersion.indexOf('.'));
        String newMajor = newVersion.substring(0, newVersion.indexOf('.'));
        String currentMinor = currentVersion.substring((currentVersion.indexOf('.')) + 1, currentVersion.lastIndexOf('.'));
        String newMinor = newVersion.substring((newVersion.indexOf('.')) + 1, newVersion.lastIndexOf('.'));
        String currentFix = currentVersion.substring(currentVersion.lastIndexOf(".") + 1);
        String newFix = newVersion.substring(newVersion.lastIndexOf(".") + 1);

        if (parseVersionNumber(currentMajor) < parseVersionNumber(newMajor)) {
            return true;
        } else if (parseVersionNumber(currentMajor) > parseVersionNumber(newMajor)) {
            return false;
        } else {
            if (parseVersionNumber(currentMajor) == parseVersionNumber(newMajor)) {
                if (parseVersionNumber(currentMinor) < parseVersionNumber(newMinor)) {
                    return true;
                } else if (parseVersionNumber(currentMinor) > parseVersionNumber(newMinor)) {
                    return false;
                } else {
                    if (parseVersionNumber(currentMinor) == parseVersionNumber(newMinor)) {
                        if (parseVersionNumber(currentFix) < parseVersionNumber(newFix)) {
                            return true;
                        }
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Compares only major and minor: "1.9.3" against "2.0.0" or "1.10.0" gives true, against
     * "1.9.10" false, leaving the fix part to isUpdateNeeded. A string with fewer than two dots,
     * or an empty or null current version, throws inside the try and ends as false.
     */
    private boolean isBaseVersionOlder(String currentVersion, String newVersion) {
        try {
            if (TextUtils.isEmpty(newVersion)) {
                return false;
            }

            if (TextUtils.isEmpty(newVersion)) {
                return false;
            }

            String currentMajor = currentVersion.substring(0, currentVersion.indexOf('.'));
            String newMajor = newVersion.substring(0, newVersion.indexOf('.'));
            String currentMinor = currentVersion.substring((currentVersion.indexOf('.')) + 1, currentVersion.lastIndexOf('.'));
            String newMinor = newVersion.substring((newVersion.indexOf('.')) + 1, newVersion.lastIndexOf('.'));

            if (parseVersionNumber(currentMajor) < parseVersionNumber(newMajor)) {
                return true;
            } else if (parseVersionNumber(currentMajor) == parseVersionNumber(newMajor) && parseVersionNumber(currentMinor) < parseVersionNumber(newMinor)) {
                return true;
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    /**
     * Drops every non-digit before parsing, so "10-beta" gives 10 and "rc" gives 0; digits too
     * many for a long make Long.valueOf throw, and the result is then 0.
     */
    private long parseVersionNumber(String version) {
        long number = 0;
        if (TextUtils.isEmpty(version)) {
            return 0;
        }
        try {
            version = version.replaceAll("\\D+", "");
            if (!TextUtils.isEmpty(version)) {
                number = Long.valueOf(version);
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        return number;
    }
}
