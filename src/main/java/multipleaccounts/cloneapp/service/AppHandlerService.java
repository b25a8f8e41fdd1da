/*
 * Does the app-list upkeep for package events; IntentService delivers each request on its worker
 * thread one at a time, and the action picks the path. A removal deletes the package's stored
 * rows, takes its counts out of the totals, removes its clones and then broadcasts "refresh_data"
 * and "refresh_pisces_data". An add stores a new row only for a package in IM_APP_PKGS that has
 * none yet. "load_all_data" fills the app lists and "update_pisces" reinstalls the package from
 * its apk path.
 */
package multipleaccounts.cloneapp.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;

import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.model.LocalAppInfo;
import multipleaccounts.cloneapp.model.MultiInfo;
import multipleaccounts.cloneapp.utils.StringConstant;

import org.litepal.crud.DataSupport;

import ads.AppListManager;
import ads.AppLockPrefs;
import ads.ImageUtils;
import ads.ConfigPrefs;
import ads.ErrorLogger;
import ads.Logger;
import ads.PiscesManager;
import ads.TaskRunner;

/**
 * AppHandlerService会在系统广播取得广播内容后，指定运行此服务。
 */
public class AppHandlerService extends IntentService {
    /**
     * Overwritten by each request.
     */
    private String mAction;
    /**
     * Id of the last row saved by the add path; stays -1 until one is saved and is read in the
     * done callback to add a timestamp.
     */
    private long installedId = -1L;

    public AppHandlerService() {
        super("AppHandlerService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            // A local, so each background task below keeps the package of its own request.
            final String pkgName = intent.getStringExtra("extra_data");
            mAction = intent.getAction();
            Logger.verbose("AppHandlerService", "---mAction---" + mAction);
            if (Intent.ACTION_PACKAGE_REMOVED.equals(mAction)) {
                Logger.info("AppHandlerService", "应用删除的服务:" + pkgName);
                // The lists are cleared first, so the next reader of AppListManager rebuilds them
                // with the package gone.
                AppListManager.getInstance().clearLists();
                if (pkgName != null) {
                    TaskRunner.getInstance().when(() -> {
                        List<LocalAppInfo> appInfos = DataSupport.where("packagename = ?", pkgName).find(LocalAppInfo.class);
                        List<MultiInfo> multiInfos = DataSupport.where("pkgName = ?", pkgName).find(MultiInfo.class);
                        for (LocalAppInfo appInfo : appInfos) {
                            DataSupport.delete(LocalAppInfo.class, appInfo.getId());
                            // Example: total 50 with 7 opens stored for the package gives a total
                            // of 43 and a package count of 0; a second row for the same package
                            // would subtract the now-zero count and leave 43.
                            ConfigPrefs.setAppOpenTotalCount(this, ConfigPrefs.getAppOpenTotalCount(this) - ConfigPrefs.getIntValue(this, pkgName));
                            ConfigPrefs.setIntValue(this, pkgName, 0);
                        }
                        // Clone cleanup runs only when isNonSystemApp returns false for the
                        // package.
                        if (!PiscesManager.getInstance().isNonSystemApp(pkgName)) {
                            for (MultiInfo multiInfo : multiInfos) {
                                // Only installed clones are uninstalled for their user and take
                                // eachCount out of piscesOpenCount; the first one zeroes
                                // eachCount, so later ones subtract nothing. Every clone row,
                                // installed or not, gets incrementCountFor and is deleted.
                                if (multiInfo.isInstall()) {
                                    PiscesManager.getInstance().uninstallForUser(multiInfo.getPkgName(), multiInfo.getUserId());
                                    AppListManager.getInstance().removeUserId(multiInfo.getPkgName(), multiInfo.getUserId());
                                    ConfigPrefs.setPiscesOpenCount(this, ConfigPrefs.getPiscesOpenCount(this) - ConfigPrefs.getEachCount(this, pkgName));
                                    ConfigPrefs.setEachCount(this, pkgName, 0);
                                }
                                ConfigPrefs.incrementCountFor(this, multiInfo.getPkgName(), multiInfo.getUserId());
                                multiInfo.delete();
                            }
                            PiscesManager.getInstance().uninstallPackage(pkgName);
                        }
                    }).done((result) -> {
                        //拉取手机软件列表
                        Intent i = new Intent("refresh_data");
                        // Both refreshes go out after the removal work, so listeners reload from
                        // the updated tables.
                        LocalBroadcastManager.getInstance(this).sendBroadcast(i);

                        //拉取应用的多开信息
                        Intent refreshPisces = new Intent("refresh_pisces_data");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(refreshPisces);
                    });
                }

            } else if (Intent.ACTION_PACKAGE_ADDED.equals(mAction)) {
                Logger.info("AppHandlerService", "应用安裝的广播:" + pkgName);
                AppListManager.getInstance().clearLists();
                //应用安装了自动加号
                List<LocalAppInfo> existing = DataSupport.where("packagename = ?", pkgName).find(LocalAppInfo.class);
                // An existing row means the package is already listed, and nothing is stored.
                boolean isExist = existing.size() > 0;
                if (!isExist) {
                    // Only packages in IM_APP_PKGS get a row automatically; any other add just
                    // clears the lists.
                    if (StringConstant.IM_APP_PKGS.contains(pkgName)) {
                        TaskRunner.getInstance().when(() -> {
                            PackageManager pm = MApp.getAppContext().getPackageManager();
                            ApplicationInfo info = null;
                            try {
                                // A missing package is reported and leaves info null, so no row is
                                // saved and installedId is not set.
                                info = pm.getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
                            } catch (PackageManager.NameNotFoundException e) {
                                ErrorLogger.report(e);
                            }
                            if (info != null) {
                                LocalAppInfo appInfo = new LocalAppInfo();
                                appInfo.setAppName(info.loadLabel(pm).toString());
                                appInfo.setPkg(info.packageName);
                                appInfo.setOpenCount(0);
                                appInfo.setInstall(true);

                                appInfo.setAppIcon(ImageUtils.drawableToBitmap(info.loadIcon(pm)));
                                appInfo.save();
                                installedId = appInfo.getId();

                            }
                        }).done((result) -> {
                            Intent i = new Intent("refresh_data");
                            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
                            // A timestamp is recorded only when a row id is set and a gesture lock
                            // has been created.
                            if (installedId != -1 && AppLockPrefs.isCreateGestureLock(this)) {
                                AppLockPrefs.addTimestamp(installedId);
                            }
                        });

                    }
                }
            } else if ("load_all_data".equals(intent.getAction())) {
                // The package name is not used here; the receiver sends an empty one for this
                // action.
                AppListManager.getInstance().getInstalledApps();
                AppListManager.getInstance().getCloneableApps();
            } else if ("update_pisces".equals(intent.getAction())) {
                TaskRunner.getInstance().when(() -> {
                    // Runs installPackageSilently on the path getApkPath returns for the package
                    // with 0.
                    PiscesManager.getInstance().installPackageSilently(PiscesManager.getInstance().getApkPath(pkgName, 0));
                });
            }
        }

    }
}
