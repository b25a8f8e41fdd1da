/*
 * Builds stored rows for tests: shortcut rows with an open count, and clone rows whose app is also
 * installed in the engine for the given user.
 */
package multipleaccounts.cloneapp;

import android.graphics.Bitmap;

import com.xd.pisces.client.core.Pisces;

import java.util.Date;

import ads.ConfigPrefs;
import multipleaccounts.cloneapp.model.LocalAppInfo;
import multipleaccounts.cloneapp.model.MultiInfo;

/** Shortcut and clone rows as the app stores them, with their open counts. */
public class Rows {
    /**
     * One small bitmap is shared by every row, since only its presence matters here.
     */
    private static final Bitmap ICON = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

    public static LocalAppInfo shortcut(String pkg, int opens, long lastOpen) {
        LocalAppInfo info = new LocalAppInfo();
        info.setPkg(pkg);
        info.setAppName(pkg);
        info.setAppIcon(ICON);
        info.setLastOpenTime(new Date(lastOpen));
        info.setInstall(true);
        info.save();
        // The open count is kept apart from the row, in ConfigPrefs under the package name.
        ConfigPrefs.setIntValue(MApp.getAppContext(), pkg, opens);
        return info;
    }

    /** Also puts the phone's copy in the engine for that user. */
    public static void cloned(String pkg, int userId, int opens) {
        // The path matches the sourceDir that AppStarter.installApp gives sample apps, so the
        // engine copies the phone's install.
        Pisces.get().installPackage("/data/app/" + pkg + "/base.apk", 0);
        Pisces.get().installPackageAsUser(userId, pkg);
        MultiInfo info = new MultiInfo();
        info.setPkgName(pkg);
        info.setAppName(pkg);
        info.setAppIcon(ICON);
        info.setUserId(userId);
        // Type 2 is the kind that MultiAcAdapterTest uses for clone rows.
        info.setType(2);
        info.setInstall(true);
        info.save();
        // Clone open counts go through setEachCount, not through the setIntValue used for
        // shortcuts.
        ConfigPrefs.setEachCount(MApp.getAppContext(), pkg, opens);
    }
}
