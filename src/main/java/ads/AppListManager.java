/*
 * Keeps in-memory app lists for the cloning screens, built from the device package manager, the
 * Pisces environment and LitePal tables, along with a map from each package to its virtual user
 * ids. Most getters build their list only while it is empty and then return that same list, so
 * clearLists or clearInstalledApps must run before a rebuild can pick up new installs.
 * getUserIdMap fills the id map once from PiscesManager. addUserId and removeUserId keep it
 * current, nextUserId picks the id for a new clone, and syncMultiInfo walks the map to save any
 * missing MultiInfo rows. loadSortedItems and getNonZeroItems merge saved apps and clones into
 * lists ordered by open count.
 */
package ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.xd.pisces.client.core.Pisces;
import com.xd.pisces.remote.InstalledAppInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.model.LocalAppInfo;
import multipleaccounts.cloneapp.model.MultiInfo;
import multipleaccounts.cloneapp.model.RecommendInfo;
import multipleaccounts.cloneapp.utils.StringConstant;

import org.litepal.crud.DataSupport;

public class AppListManager {
    /**
     * Log tag passed to Logger.log in loadSortedItems.
     */
    public static final String TAG = "erp";

    /**
     * Filled once by getFreeApps from three parallel StringConstant arrays.
     */
    private List<ItemInfo> freeApps = new ArrayList<>();

    /**
     * Messaging apps found by loadImApps; getRecommendApps reloads it only while it is empty.
     */
    private List<LocalAppInfo> imApps = new ArrayList<>();

    /**
     * Device apps not yet saved as installed rows; searchApps reads this, so searches find nothing
     * until getInstalledApps has filled it.
     */
    private List<LocalAppInfo> installedApps = new ArrayList<>();

    private List<LocalAppInfo> cloneableApps = new ArrayList<>();

    /**
     * Package name to the virtual user ids it is installed under; a list is only sorted when
     * addUserId or nextUserId sorts it, and addUserId appends new ids at the end.
     */
    private Map<String, LinkedList<Integer>> userIdMap = new HashMap<>();

    /**
     * Rebuilt on every loadSortedItems call and handed out directly, so callers hold the same list
     * that the next call clears.
     */
    private List<NotificationInfo> allItems = new ArrayList<>();

    private List<NotificationInfo> nonZeroItems = new ArrayList<>();

    /**
     * Holds at most three entries, rebuilt by each getRecommendApps call.
     */
    private List<RecommendInfo> recommendList = new ArrayList<>();

    private List<LocalAppInfo> pendingApps = new ArrayList<>();

    /**
     * Comma-joined names of the found messaging apps, sent as an analytics label; loadImApps
     * replaces it with a new buffer on every call.
     */
    private StringBuffer appNameBuffer;

    /**
     * The JVM initializes this holder class on the first getInstance call, so the single instance
     * is created lazily and exactly once.
     */
    static class InstanceHolder {
        private static AppListManager INSTANCE = new AppListManager();
    }

    public static AppListManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private AppListManager() {
    }

    /**
     * Indexes the link and icon arrays with each name index, so both must be at least as long as
     * freeAppNames. Later calls return the same list without rereading the arrays.
     */
    public List<ItemInfo> getFreeApps() {
        if (freeApps != null && freeApps.size() == 0) {
            for (int i = 0; i < StringConstant.freeAppNames.length; i ++) {
                String name = StringConstant.freeAppNames[i];
                String url = StringConstant.freeAppLinks[i];
                int resId = StringConstant.freeAppIcons[i];
                ItemInfo info = new ItemInfo();
                info.setLabel(name);
                info.setUrl(url);
                // The count field carries the icon's drawable resource id, so readers of these
                // items get a resource id from getCount.
                info.setCount(resId);
                freeApps.add(info);
            }
        }
        return freeApps;
    }

    /**
     * Keeps only launcher activities whose package is in IM_APP_PKGS, one entry per package,
     * because an app with several launcher activities resolves several times. The activity query
     * runs on every call, but the list is built only while imApps is empty.
     */
    public List<LocalAppInfo> loadImApps() {
        PackageManager pm = Pisces.get().getUnHookPackageManager();
        List<String> tempApps = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
        appNameBuffer = new StringBuffer();
        if (imApps != null && imApps.size() == 0) {
            for (ResolveInfo resolveInfo : resolveInfoList) {
                if (StringConstant.IM_APP_PKGS.contains(resolveInfo.activityInfo.packageName) && !tempApps.contains(resolveInfo.activityInfo.packageName)) {
                    if (isInstalledFromStore(MApp.getAppContext(), resolveInfo.activityInfo.packageName) || StringConstant.IM_APP_PKGS.contains(resolveInfo.activityInfo.packageName)) {
                        try {
                            ApplicationInfo info = pm.getApplicationInfo(resolveInfo.activityInfo.packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                            if (info != null) {
                                LocalAppInfo appInfo = new LocalAppInfo();
                                appInfo.setAppName(info.loadLabel(pm).toString());
                                appInfo.setPkg(info.packageName);
                                appInfo.setOpenCount(0);
                                Drawable drawable = info.loadIcon(pm);
                                Bitmap bitmap = ImageUtils.drawableToBitmap(drawable);
                                appInfo.setAppIcon(bitmap);
                                // Moves one app to the head: WhatsApp always, Messenger only if
                                // WhatsApp was not seen yet, Facebook only if neither was. For
                                // example, Messenger and Facebook without WhatsApp give
                                // [Messenger, Facebook] in either resolve order, and adding
                                // WhatsApp at any point makes it first.
                                if (info.packageName.equals("com.whatsapp"))
                                    imApps.add(0, appInfo);
                                else if (!tempApps.contains("com.whatsapp") && info.packageName.equals("com.facebook.orca"))
                                    imApps.add(0, appInfo);
                                else if (!tempApps.contains("com.whatsapp") && !tempApps.contains("com.facebook.orca") && info.packageName.equals("com.facebook.katana"))
                                    imApps.add(0, appInfo);
                                else
                                    imApps.add(appInfo);
                                // Marks the package as handled so its other launcher activities
                                // are skipped.
                                tempApps.add(info.packageName);
                                appNameBuffer.append(appInfo.getAppName()).append(",");
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            ErrorLogger.log(e);
                        }
                    }
                }
            }
            // Persists every entry of the list through LitePal before the analytics event is sent.
            DataSupport.saveAll(imApps);
            // The label is the comma-joined names with a trailing comma, or the literal "null"
            // when no messaging app was found.
            if (imApps.size() > 0)
                AnalyticsHelper.getInstance(MApp.getAppContext()).logEvent("快捷方式页", "用户应用", appNameBuffer.toString());
            else
                AnalyticsHelper.getInstance(MApp.getAppContext()).logEvent("快捷方式页", "用户应用", "null");
        }
        return imApps;
    }

    /**
     * Saved rows flagged install = 1, most recently opened first, with ties broken by the higher
     * open count.
     */
    public List<LocalAppInfo> queryInstalledApps() {
        return DataSupport.where("install = ?", "1").order("lastopentime desc, opencount desc").find(LocalAppInfo.class);
    }

    /**
     * For each package and user id pair in userIdMap that Pisces reports as installed but that has
     * no MultiInfo row, saves a row with type 2, localId 0 and open count 0. Existing rows are
     * left untouched. If getUserIdMap has not run yet, the map may be empty and nothing happens.
     */
    public void syncMultiInfo() {
        if (userIdMap != null) {
            for (String pkgName : userIdMap.keySet()) {
                for (int userId : userIdMap.get(pkgName)) {
                    boolean install = Pisces.get().isAppInstalledAsUser(userId, pkgName);
                    List<MultiInfo> infos = DataSupport.where("pkgName = ? and userId = ?", pkgName, String.valueOf(userId)).find(MultiInfo.class);
                    // Treats a null result and an empty result the same way: there is no row yet.
                    if (infos != null && infos.size() == 0 || infos == null) {
                        if (install) {
                            PackageManager pm = MApp.getAppContext().getPackageManager();
                            try {
                                // Label and icon come from the host device's install, so a package
                                // missing there is logged through NameNotFoundException and gets
                                // no row.
                                ApplicationInfo info = pm.getApplicationInfo(pkgName, 0);
                                MultiInfo multiInfo = new MultiInfo();
                                multiInfo.setAppName(info.loadLabel(pm).toString());
                                Drawable drawable = info.loadIcon(pm);
                                Bitmap bitmap = ImageUtils.drawableToBitmap(drawable);
                                multiInfo.setAppIcon(bitmap);
                                multiInfo.setPkgName(pkgName);
                                multiInfo.setUserId(userId);
                                multiInfo.setLocalId(0L);
                                multiInfo.setOpenCount(0);
                                multiInfo.setType(2);
                                multiInfo.setInstall(true);
                                multiInfo.save();
                            } catch (PackageManager.NameNotFoundException e) {
                                ErrorLogger.log(e);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Accepts non-system apps installed from Google Play, other than this app, plus any package in
     * IM_APP_PKGS whatever its origin. It skips packages already saved with install = 1, and
     * builds only while the cached list is empty.
     */
    public List<LocalAppInfo> getInstalledApps() {
        if (installedApps != null && installedApps.size() == 0) {
            PackageManager pm = MApp.getAppContext().getPackageManager();
            List<PackageInfo> installed = pm.getInstalledPackages(0);
            List<LocalAppInfo> filteredInfos = queryInstalledApps();
            // This local list shadows the field: it holds the saved package names, while results
            // are written through this.installedApps.
            List<String> installedApps = new ArrayList<>();
            List<String> handledApps = new ArrayList<>();
            for (LocalAppInfo info : filteredInfos) {
                installedApps.add(info.getPkg());
            }
            for (PackageInfo packageInfo : installed) {
                if ((!AppListManager.isSystemApp(packageInfo) && !packageInfo.packageName.equals("multipleaccounts.cloneapp") && isInstalledFromStore(MApp.getAppContext(), packageInfo.packageName)) || StringConstant.IM_APP_PKGS.contains(packageInfo.packageName)) {
                    if (!installedApps.contains(packageInfo.packageName)) {
                        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                        // A package with neither a public nor a private source path is skipped.
                        String sourceDir = applicationInfo.publicSourceDir != null ? applicationInfo.publicSourceDir : applicationInfo.sourceDir;
                        if (sourceDir != null) {
                            if (!handledApps.contains(applicationInfo.packageName)) {
                                LocalAppInfo appInfo = new LocalAppInfo();
                                appInfo.setAppName(applicationInfo.loadLabel(pm).toString());
                                appInfo.setPkg(applicationInfo.packageName);
                                appInfo.setOpenCount(0);
                                Drawable drawable = applicationInfo.loadIcon(pm);
                                Bitmap bitmap = ImageUtils.drawableToBitmap(drawable);
                                appInfo.setAppIcon(bitmap);
                                this.installedApps.add(appInfo);
                                handledApps.add(applicationInfo.packageName);
                            }
                        }
                    }
                }
            }
        }
        // The local list is out of scope here, so this returns the field.
        return installedApps;
    }

    /**
     * Uses the same filter as getInstalledApps but does not exclude saved packages, and it
     * deduplicates by package name.
     */
    public List<LocalAppInfo> getCloneableApps() {
        if (cloneableApps != null && cloneableApps.size() == 0) {
            PackageManager pm = MApp.getAppContext().getPackageManager();
            List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
            List<String> tempApps = new ArrayList<>();
            for (PackageInfo info : packageInfos) {
                if ((!AppListManager.isSystemApp(info) && !info.packageName.equals("multipleaccounts.cloneapp") && isInstalledFromStore(MApp.getAppContext(), info.packageName)) || StringConstant.IM_APP_PKGS.contains(info.packageName)) {
                    if (!tempApps.contains(info.packageName)) {
                        ApplicationInfo application = info.applicationInfo;
                        String sourceDir = application.publicSourceDir != null ? application.publicSourceDir : application.sourceDir;
                        if (sourceDir != null) {
                            LocalAppInfo appInfo = new LocalAppInfo();
                            appInfo.setAppName(application.loadLabel(pm).toString());
                            appInfo.setPkg(application.packageName);
                            appInfo.setOpenCount(0);
                            Drawable drawable = application.loadIcon(pm);
                            Bitmap bitmap = ImageUtils.drawableToBitmap(drawable);
                            appInfo.setAppIcon(bitmap);
                            this.cloneableApps.add(appInfo);
                            tempApps.add(application.packageName);
                        }
                    }
                }
            }
        }
        return cloneableApps;
    }

    /**
     * Empties both device-app caches so the next getter rebuilds them; freeApps and imApps stay as
     * they are.
     */
    public void clearLists() {
        cloneableApps.clear();
        installedApps.clear();
    }

    /**
     * Tests FLAG_SYSTEM, which is also set on updated system apps.
     */
    private static boolean isSystemApp(PackageInfo info) {
        return (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public void clearInstalledApps() {
        installedApps.clear();
    }

    /**
     * Case-sensitive substring match on labels in installedApps; an empty key matches every entry.
     * Returns null, not an empty list, while that cache is empty.
     */
    public List<LocalAppInfo> searchApps(String key) {
        if (installedApps != null && installedApps.size() > 0) {
            List<LocalAppInfo> searchApps = new ArrayList<>();
            for (LocalAppInfo info : installedApps) {
                if (info.getAppName().contains(key)) {
                    searchApps.add(info);
                }
            }
            return searchApps;
        }
        return null;
    }

    /**
     * Built once from PiscesManager. A package with no installed user ids gets no key, and later
     * changes come only through addUserId and removeUserId.
     */
    public Map<String, LinkedList<Integer>> getUserIdMap() {
        if (userIdMap != null && userIdMap.size() == 0) {
            for (InstalledAppInfo info : PiscesManager.getInstance().getInstalledApps()) {
                int[] installedUserIds = PiscesManager.getInstance().getInstalledUserIds(info.packageName);
                if (installedUserIds.length > 0) {
                    LinkedList<Integer> userIds = new LinkedList<>();
                    for (int userId : installedUserIds) {
                        userIds.add(userId);
                    }
                    userIdMap.put(info.packageName, userIds);
                }
            }
        }
        return userIdMap;
    }

    /**
     * Sorts any existing ids, then appends the new id without checking for duplicates, so [0,2]
     * plus 1 becomes [0,2,1]. An unknown package gets a new single-element list. The
     * remove-then-put leaves the same list under the key.
     */
    public void addUserId(String pkg, int userId) {
        if (userIdMap != null) {
            LinkedList<Integer> userIds = new LinkedList<>();
            if (userIdMap.containsKey(pkg)) {
                userIds = userIdMap.get(pkg);
                Collections.sort(userIds, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer lhs, Integer rhs) {
                        return lhs - rhs;
                    }
                });
            }
            if (userIds.size() > 0) {
                userIds.add(userId);
                userIdMap.remove(pkg);
                userIdMap.put(pkg, userIds);
            } else {
                userIds.add(userId);
                userIdMap.put(pkg, userIds);
            }
        }
    }

    // Returns the first free user id following the run of ids that starts at 0
    public int nextUserId(String pkg) {
        // Sorts the ids ascending first, since addUserId leaves a new id unsorted at the end.
        // Examples: [0,1,3] gives 2, [0,1,3,2] gives 4, [0,1,2] gives 3, [0] gives 1, [2] gives 0,
        // and [1,2] gives 0 because the list does not start at 0. An absent or empty list gives 0.
        int userId = 0;
        if (userIdMap != null && userIdMap.containsKey(pkg)) {
            LinkedList<Integer> userIds = userIdMap.get(pkg);
            // Sorts in place, so the stored list stays sorted after this call.
            Collections.sort(userIds);
            if (userIds.size() > 1) {
                if (userIds.get(0) == 0) {
                    for (int i = 0; i < userIds.size(); i++) {
                        if (i < userIds.size() - 1) {
                            if (userIds.get(i) + 1 != userIds.get(i + 1)) {
                                userId = userIds.get(i) + 1;
                                break;
                            }
                        } else
                            userId = userIds.get(i) + 1;
                    }
                }
            } else if (userIds.size() == 1) {
                if (userIds.get(0) > 0)
                    userId = 0;
                else
                    userId = userIds.get(0) + 1;
            }
        }
        return userId;
    }

    /**
     * Removes only the first occurrence of the id; an id that is not present leaves the list
     * unchanged.
     */
    public void removeUserId(String pkg, int userId) {
        if (userIdMap != null && userIdMap.containsKey(pkg)) {
            LinkedList<Integer> userIds = userIdMap.get(pkg);
            if (userIds != null && userIds.size() > 0) {
                for (int i = 0; i < userIds.size(); i++) {
                    // The Integer element is unboxed, so this compares values, not references.
                    if (userIds.get(i) == userId) {
                        userIds.remove(i);
                        break;
                    }
                }
                userIdMap.remove(pkg);
                userIdMap.put(pkg, userIds);
            }
        }
    }

    /**
     * Rebuilds allItems on every call. Each saved installed app becomes a type 1 item whose count
     * is the ConfigPrefs value keyed by package. Each clone under user id 0 becomes a type 2 item
     * whose count comes from getEachCount.
     */
    public List<NotificationInfo> loadSortedItems(Context context) {
        allItems.clear();
        for (LocalAppInfo info : queryInstalledApps()) {
            NotificationInfo item = new NotificationInfo();
            item.setName(info.getAppName());
            item.setPkgName(info.getPkg());
            item.setIcon(info.getAppIcon());
            item.setId(info.getId());
            item.setType(1);
            item.setOpenCount(ConfigPrefs.getIntValue(context, info.getPkg()));
            allItems.add(item);
        }

        for (MultiInfo info : PiscesManager.getInstance().getAllMultiInfo()) {
            Logger.log(AppListManager.TAG, info.toString());
            // Clones under any other user id are skipped.
            if (info.getUserId() == 0) {
                NotificationInfo item = new NotificationInfo();
                item.setPkgName(info.getPkgName());
                item.setType(2);
                item.setOpenCount(ConfigPrefs.getEachCount(context, info.getPkgName()));
                item.setId(info.getId());
                item.setIcon(info.getAppIcon());
                item.setName(info.getAppName());
                allItems.add(item);
            }
        }
        // Orders by descending open count. Collections.sort is stable, so equal counts keep
        // insertion order, with saved apps ahead of clones.
        Collections.sort(allItems, new Comparator<NotificationInfo>() {
            @Override
            public int compare(NotificationInfo first, NotificationInfo second) {
                return second.getOpenCount() - first.getOpenCount();
            }
        });
        return allItems;
    }

    /**
     * Reloads the sorted list, then keeps the items with a positive count in the same order;
     * counts 0, 5 and 2 give items counted 5 then 2.
     */
    public List<NotificationInfo> getNonZeroItems(Context context) {
        loadSortedItems(context);
        if (allItems != null) {
            nonZeroItems.clear();
            for (NotificationInfo item : allItems) {
                if (item.getOpenCount() > 0) {
                    nonZeroItems.add(item);
                }
            }
        }
        return nonZeroItems;
    }

    /**
     * Copies up to the first three messaging apps in loadImApps order, so any app moved to the
     * head comes first. Every entry starts unselected.
     */
    public List<RecommendInfo> getRecommendApps() {
        if (imApps.size() == 0) {
            imApps = loadImApps();
        }
        recommendList.clear();
        int i = 0;
        for (LocalAppInfo info : imApps) {
            if (i >= 3)
                break;
            RecommendInfo imInfo = new RecommendInfo();
            imInfo.setAppName(info.getAppName());
            imInfo.setAppIcon(info.getAppIcon());
            imInfo.setSelect(false);
            imInfo.setId(info.getId());
            imInfo.setPkg(info.getPkg());

            recommendList.add(imInfo);
            i++;
        }
        return recommendList;
    }

    /**
     * True only when the recorded installer is one of the two listed installer package names; a
     * null installer, as for sideloaded or preinstalled apps, gives false.
     */
    public static boolean isInstalledFromStore(Context context, String packageName) {
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

        String installer = context.getPackageManager().getInstallerPackageName(packageName);

        return installer != null && validInstallers.contains(installer);
    }
}
