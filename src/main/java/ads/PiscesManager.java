/*
 * Wraps the Pisces client to install, uninstall and query apps per user id and to toggle their
 * notifications. One shared instance, created on the first getInstance call, keeps the client and
 * its unhooked package manager. Many methods check that the client is non-null and otherwise
 * return false, null, zero or an empty array, or do nothing. Installing for a user first checks
 * whether the package is known under user 0: if so it makes sure the target user exists and
 * installs into it, otherwise it installs from the APK path the unhooked package manager reports.
 */
package ads;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.xd.pisces.client.core.Pisces;
import com.xd.pisces.client.ipc.VNotificationManager;
import com.xd.pisces.os.VUserManager;
import com.xd.pisces.remote.InstalledAppInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import multipleaccounts.cloneapp.model.MultiInfo;

import org.litepal.crud.DataSupport;

public class PiscesManager {

    private Pisces pisces;
    /**
     * Static but set by the constructor, so it stays null until getInstance has run once.
     */
    private static PackageManager unhookPackageManager;

    private PiscesManager() {
        pisces = Pisces.get();
        // getApkPath reads APK locations through this manager.
        unhookPackageManager = pisces.getUnHookPackageManager();
    }

    static class ManagerHolder {
        private static PiscesManager INSTANCE = new PiscesManager();
    }

    public static PiscesManager getInstance() {
        return PiscesManager.ManagerHolder.INSTANCE;
    }

    public boolean isAppInstalled(String packageName) {
        if (pisces != null) {
            return pisces.isAppInstalled(packageName);
        }
        return false;
    }

    public boolean isAppInstalledAsUser(String packageName, int userId) {
        if (pisces != null) {
            try {
                // Any exception from the client is swallowed and reported as not installed.
                return pisces.isAppInstalledAsUser(userId, packageName);
            } catch(Exception e) {
                // treated as not installed
            }
        }
        return false;
    }

    public boolean installForUser(String packageName, int userId) {
        if (pisces != null) {
                InstalledAppInfo installedAppInfo = Pisces.get().getInstalledAppInfo(packageName, 0);
                if (installedAppInfo != null) {
                    // Creates the user only when it is missing; userId 1 gets the name "Multi 3".
                    if(VUserManager.get().getUserInfo(userId) == null){
                        String userName = "Multi " + (userId + 2);
                        if(VUserManager.get().createUser(userName, 2) == null){
                            // A failed user creation aborts with an exception instead of returning
                            // false.
                            throw new IllegalStateException();
                        }
                    }
                    return Pisces.get().installPackageAsUser(userId, packageName);
                } else {

                    // When the lookup finds nothing, getApkPath returns "" and that empty path is
                    // passed on.
                    return installPackage(getApkPath(packageName, userId));
                }
        }
        return false;
    }

    public boolean installPackage(String apkPath){
        // Returns the success flag of the install result; the client must be non-null here.
        return pisces.installPackage(apkPath, 360).isSuccess;
    }

    public void installPackageSilently(String apkPath) {
        if (pisces != null) {
            // The install result is ignored; the two branches differ only in which client
            // reference they use.
            pisces.installPackage(apkPath, 36);
        } else {
            Pisces.get().installPackage(apkPath, 36);
        }
    }

    public String getApkPath(String packageName, int userId){
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = unhookPackageManager.getApplicationInfo(packageName, userId);
        } catch(PackageManager.NameNotFoundException e){
            // A missing package is logged and leads to an empty path.
            ErrorLogger.logError(e);
        }

        if(applicationInfo != null){
            return applicationInfo.sourceDir;
        }
        return "";
    }

    public void uninstallForUser(String packageName, int userId) {
        if (pisces != null) {
            pisces.uninstallPackageAsUser(packageName, userId);
        }
    }

    public void uninstallPackage(String packageName) {
        if (pisces != null) {
            Logger.debug("PiscesManager", "---removeApp--" + packageName);
            pisces.uninstallPackage(packageName);
        }
    }

    public int[] getInstalledUserIds(String packageName) {
        if (pisces != null) {
            // User ids the package is installed for; empty when there is no client.
            return pisces.getPackageInstalledUsers(packageName);
        }
        return new int[]{};
    }

    public void clearPackageCache() {
        Pisces.get().clearInstalledPackageCache(0);
    }

    public void setNotificationsEnabled(boolean enabled) {
        if (pisces != null) {
            // Map from package name to its user ids; every package and user pair gets the same
            // enabled flag.
            Map<String, LinkedList<Integer>> map = AppListManager.getInstance().getUserIdMap();
            if (map != null && map.size()>0) {
                for (Map.Entry<String, LinkedList<Integer>> entry : map.entrySet()) {
                    String key = entry.getKey();
                    for (int value : entry.getValue()) {
                        VNotificationManager.get().setNotificationsEnabledForPackage(key, enabled, value);
                    }
                }
            }
        }
    }

    public List<InstalledAppInfo> getInstalledApps() {
        if (pisces != null) {
            // Apps of user 0; null rather than an empty list when there is no client.
            return pisces.getInstalledApps(0);
        }
        return null;
    }

    public int getInstalledAppCount() {
        if (pisces != null) {
            return pisces.getInstalledAppCount();
        }
        return 0;
    }

    public List<MultiInfo> getAllMultiInfo() {
        // Reads every MultiInfo row stored through LitePal.
        return DataSupport.findAll(MultiInfo.class);
    }

    public boolean isNonSystemApp(String packageName) {
        InstalledAppInfo installedAppInfo = pisces.getInstalledAppInfo(packageName, 0);
        // False when the package is unknown under user 0 or when its info marks it as depending on
        // the system.
        return installedAppInfo != null && !installedAppInfo.dependSystem;
    }
}
