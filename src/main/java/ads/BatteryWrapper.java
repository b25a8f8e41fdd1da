/*
 * Builds a list of Android settings screens that can exempt this app from battery optimization, or
 * let it auto-start or run in the background on particular device vendors. getWrappers creates
 * every candidate intent once and caches it. getAvailableWrappers keeps only the entries whose
 * intent resolves to an activity on this device and sets each entry's switchOn flag. A caller then
 * reads getIntent and getType from the chosen entries and opens them through startSafely, which
 * logs failures instead of throwing.
 */
package ads;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class BatteryWrapper {

    /**
     * Built on the first getWrappers call and reused afterwards. Because getAvailableWrappers
     * calls setSwitchOn on these same objects, switchOn values persist between calls.
     */
    private static List<BatteryWrapper> cachedItems;
    /**
     * Cached app label, filled lazily by getAppLabel and then reused for the life of the process.
     */
    private static String appLabel;

    /**
     * The list is built only while cachedItems is null, so the Context of the first call decides
     * the package name and label baked into the intents. The battery-optimization check here also
     * runs only once; an app whitelisted later still keeps its entry in the cache. Entries for
     * screens that may not exist are added anyway, because getAvailableWrappers filters them by
     * resolution.
     */
    private static List<BatteryWrapper> getWrappers(Context context) {
        if (cachedItems == null) {
            cachedItems = new ArrayList<>();

            // 请求加入电池优化白名单（Android 7）
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // isIgnoringBatteryOptimizations is an API 23 call; the surrounding check allows
                // API 24 and up, so devices on API 23 never get this entry.
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (!powerManager.isIgnoringBatteryOptimizations(context.getPackageName())) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    // The type 1000 is a bare literal, separate from AUTO_START (1001) and
                    // POWER_SAVE (1002), so callers can tell this entry apart by getType.
                    cachedItems.add(new BatteryWrapper(intent, BATTERY_OPTIMIZATION, 1000));
                }
            }

            //华为启动管理
            Intent huaweiIntent = new Intent();
            // An action-only intent without CATEGORY_DEFAULT; it still resolves under
            // MATCH_DEFAULT_ONLY only if the target filter declares the default category.
            huaweiIntent.setAction("huawei.intent.action.HSM_BOOTAPP_MANAGER");
            cachedItems.add(new BatteryWrapper(huaweiIntent, HUAWEI_AUTO_START, AUTO_START));

            //华为应用启动管理
            Intent huaweiAppIntent = new Intent();
            huaweiAppIntent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
            cachedItems.add(new BatteryWrapper(huaweiAppIntent, HUAWEI_APP_PROTECT, POWER_SAVE));

            //小米自启动管理
            Intent xiaomiIntent = new Intent();
            xiaomiIntent.setAction("miui.intent.action.OP_AUTO_START");
            xiaomiIntent.addCategory(Intent.CATEGORY_DEFAULT);
            cachedItems.add(new BatteryWrapper(xiaomiIntent, MI_AUTO_START, AUTO_START));

            //小米省电管理
            Intent xiaomiAppIntent = new Intent();
            xiaomiAppIntent.setComponent(new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
            xiaomiAppIntent.putExtra("package_name", context.getPackageName());
            // getAppLabel may do a package lookup here, but it does so only on the first build
            // because of the cache.
            xiaomiAppIntent.putExtra("package_label", getAppLabel(context));
            cachedItems.add(new BatteryWrapper(xiaomiAppIntent, MI_APP_PROTECT, POWER_SAVE));

            //Samsung自启动管理
            Intent samsungIntent = context.getPackageManager().getLaunchIntentForPackage("com.samsung.android.sm");
            if (samsungIntent != null) {
                cachedItems.add(new BatteryWrapper(samsungIntent, SAMSUNG_AUTO_START, AUTO_START));
            }

            //Samsung国内自启动管理
            Intent samsungCnIntent = new Intent();
            samsungCnIntent.setComponent(new ComponentName("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.battery.BatteryActivity"));
            cachedItems.add(new BatteryWrapper(samsungCnIntent, SAMSUNG_AUTO_START_CN, AUTO_START));

            //魅族自启动管理
            Intent meizuIntent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            meizuIntent.addCategory(Intent.CATEGORY_DEFAULT);
            meizuIntent.putExtra("packageName", context.getPackageName());
            cachedItems.add(new BatteryWrapper(meizuIntent, MEIZU_AUTO_START, AUTO_START));

            //魅族省电管理
            Intent meizuAppIntent = new Intent();
            meizuAppIntent.setComponent(new ComponentName("com.meizu.safe", "com.meizu.safe.powerui.PowerAppPermissionActivity"));
            cachedItems.add(new BatteryWrapper(meizuAppIntent, MEIZU_APP_PROTECT, POWER_SAVE));

            //ColorOs自启动管理
            Intent colorIntent = new Intent();
            colorIntent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
            // This component and the one added under OPPO_AUTO_START share a package but name
            // different activity classes, so on a given device either, both or neither may resolve
            // and appear.
            cachedItems.add(new BatteryWrapper(colorIntent, COLOR_AUTO_START, AUTO_START));

            //ColorOs国内自启动管理
            Intent colorCnIntent = new Intent();
            colorCnIntent.setComponent(new ComponentName("com.color.safecenter", "com.color.safecenter.permission.startup.StartupAppListActivity"));
            cachedItems.add(new BatteryWrapper(colorCnIntent, COLOR_AUTO_START_CN, AUTO_START));

            //Vivo省电管理
            Intent vivoIntent = new Intent();
            vivoIntent.setComponent(new ComponentName("com.vivo.abe", "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity"));
            cachedItems.add(new BatteryWrapper(vivoIntent, VIVO_APP_PROTECT, POWER_SAVE));

            //金立自启动管理
            Intent junieIntent = new Intent();
            junieIntent.setComponent(new ComponentName("com.gionee.softmanager", "com.gionee.softmanager.MainActivity"));
            cachedItems.add(new BatteryWrapper(junieIntent, JUNIE_AUTO_START, AUTO_START));

            //乐视自启动管理
            Intent letvIntent = new Intent();
            letvIntent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
            cachedItems.add(new BatteryWrapper(letvIntent, LETV_AUTO_START, AUTO_START));

            //樂視应用管理
            Intent letvAppIntent = new Intent();
            // This entry and the previous one point at two activities of the same package, giving
            // one AUTO_START entry and one POWER_SAVE entry.
            letvAppIntent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.BackgroundAppManageActivity"));
            cachedItems.add(new BatteryWrapper(letvAppIntent, LETV_APP_PROTECT, POWER_SAVE));

            //酷派自启动管理
            Intent yulongIntent = new Intent();
            yulongIntent.setComponent(new ComponentName("com.yulong.android.security", "com.yulong.android.seccenter.tabbarmain"));
            cachedItems.add(new BatteryWrapper(yulongIntent, YULONG_AUTO_START, AUTO_START));

            //联想后台管理
            Intent lenovoIntent = new Intent();
            lenovoIntent.setComponent(new ComponentName("com.lenovo.security", "com.lenovo.security.purebackground.PureBackgroundActivity"));
            // This entry carries an AUTO_START vendor code but is typed POWER_SAVE, so getType
            // reports it as a power-save screen.
            cachedItems.add(new BatteryWrapper(lenovoIntent, LENOVO_AUTO_START, POWER_SAVE));

            //联想应用管理
            Intent lenovoAppIntent = new Intent();
            lenovoAppIntent.setComponent(new ComponentName("com.lenovo.powersetting", "com.lenovo.powersetting.ui.Settings$HighPowerApplicationsActivity"));
            cachedItems.add(new BatteryWrapper(lenovoAppIntent, LENOVO_APP_PROTECT, POWER_SAVE));

            //中兴自启动管理
            Intent zteIntent = new Intent();
            zteIntent.setComponent(new ComponentName("com.zte.heartyservice", "com.zte.heartyservice.autorun.AppAutoRunManager"));
            cachedItems.add(new BatteryWrapper(zteIntent, ZTE_AUTO_START, AUTO_START));

            //中兴应用管理
            Intent zteAppIntent = new Intent();
            zteAppIntent.setComponent(new ComponentName("com.zte.heartyservice", "com.zte.heartyservice.setting.ClearAppSettingsActivity"));
            cachedItems.add(new BatteryWrapper(zteAppIntent, ZTE_APP_PROTECT, POWER_SAVE));

            //ColorOS自启动管理
            Intent oppoIntent = new Intent();
            oppoIntent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"));
            cachedItems.add(new BatteryWrapper(oppoIntent, OPPO_AUTO_START, AUTO_START));
        }
        return cachedItems;
    }

    /**
     * Falls back to the package name when the application info lookup throws
     * NameNotFoundException. The fallback is cached too, so the lookup is never retried.
     */
    private static String getAppLabel(Context context) {
        if (appLabel == null) {
            try {
                PackageManager pm = context.getPackageManager();
                appLabel = pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                ErrorLogger.logError(e);
                appLabel = context.getPackageName();
            }
        }
        return appLabel;
    }

    @NonNull
    public static List<BatteryWrapper> getAvailableWrappers(Activity activity) {
        List<BatteryWrapper> list = new ArrayList<>();
        for (BatteryWrapper wrapper : getWrappers(activity)) {
            // Filtering by resolution keeps intents that would throw ActivityNotFoundException out
            // of the list, since most entries target activities that exist only on one vendor's
            // builds.
            if (wrapper.canResolve(activity)) {
                switch (wrapper.vendor) {
                    case MI_AUTO_START:
                    case HUAWEI_AUTO_START:
                    case HUAWEI_APP_PROTECT:
                    case SAMSUNG_AUTO_START:
                    case SAMSUNG_AUTO_START_CN:
                    case ZTE_AUTO_START:
                    case ZTE_APP_PROTECT:
                    case COLOR_AUTO_START:
                    case COLOR_AUTO_START_CN:
                    case OPPO_AUTO_START:
                    case MEIZU_AUTO_START:
                    case MEIZU_APP_PROTECT:
                    case VIVO_APP_PROTECT:
                    case JUNIE_AUTO_START:
                    case LETV_AUTO_START:
                    case YULONG_AUTO_START:
                    case LENOVO_AUTO_START:
                        wrapper.setSwitchOn(true);
                        list.add(wrapper);
                        break;

                    case MI_APP_PROTECT:
                    case LETV_APP_PROTECT:
                    case LENOVO_APP_PROTECT:
                        wrapper.setSwitchOn(false);
                        list.add(wrapper);
                        break;

                    case BATTERY_OPTIMIZATION:
                        // Repeats the construction-time test because the cached entry may be
                        // stale. Example: whitelisted after the first build,
                        // isIgnoringBatteryOptimizations now returns true, so the entry is
                        // skipped.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                            if (!powerManager.isIgnoringBatteryOptimizations(activity.getPackageName())) {
                                wrapper.setSwitchOn(true);
                                list.add(wrapper);
                            }
                        }
                        break;
                }
            }
        }
        return list;
    }

    /**
     * Vendor codes 98 to 118 identify each entry in the switch of getAvailableWrappers; they are
     * distinct from the type codes below.
     */
    protected static final int BATTERY_OPTIMIZATION = 98;//电池优化Index
    protected static final int HUAWEI_AUTO_START = 99;//华为启动管理
    protected static final int HUAWEI_APP_PROTECT = 100;//华为应用启动管理
    protected static final int MI_AUTO_START = 101;//小米自启管理
    protected static final int MI_APP_PROTECT = 102;//小米省电管理
    protected static final int SAMSUNG_AUTO_START = 103;//三星启动管理
    protected static final int MEIZU_AUTO_START = 104;//魅族启动管理
    protected static final int MEIZU_APP_PROTECT = 105;//魅族应用管理
    protected static final int COLOR_AUTO_START = 106;//ColorOS启动管理
    protected static final int SAMSUNG_AUTO_START_CN = 107;//三星国内启动管理
    protected static final int COLOR_AUTO_START_CN = 108;//ColorOS国内启动管理
    protected static final int VIVO_APP_PROTECT = 109;//Vivo应用管理
    protected static final int JUNIE_AUTO_START = 110;//金立启动管理
    protected static final int LETV_AUTO_START = 111;//乐视自启动管理
    protected static final int LETV_APP_PROTECT = 112;//乐视应用管理
    protected static final int YULONG_AUTO_START = 113;//酷派启动管理
    protected static final int LENOVO_AUTO_START = 114;//联想后台管理
    protected static final int LENOVO_APP_PROTECT = 115;//联想应用管理
    protected static final int ZTE_AUTO_START = 116;//中兴自启管理
    protected static final int ZTE_APP_PROTECT = 117;//中兴应用管理
    protected static final int OPPO_AUTO_START = 118;//ColorOS启动管理

    /**
     * Type codes returned by getType; the battery-optimization entry uses 1000, which has no named
     * constant.
     */
    protected static final int POWER_SAVE = 1002; //省电
    protected static final int AUTO_START = 1001; //自启动

    /**
     * Set once in the constructor; the Intent object itself is shared with every caller of
     * getIntent.
     */
    protected Intent intent;
    protected int vendor;
    protected int type;
    protected boolean switchOn;

    protected BatteryWrapper(Intent intent, int vendor, int type) {
        this.intent = intent;
        this.vendor = vendor;
        this.type = type;
    }

    public void setSwitchOn(boolean on) {
        this.switchOn = on;
    }

    public int getType() {
        return type;
    }

    public Intent getIntent() {
        return intent;
    }

    /**
     * True when at least one activity matches under MATCH_DEFAULT_ONLY. Explicit component intents
     * match their named class if it is installed, while implicit ones also need CATEGORY_DEFAULT
     * in the target filter.
     */
    private boolean canResolve(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return !(list == null || list.size() <= 0);
    }

    /**
     * A resolvable intent can still fail to start, for example with a SecurityException when the
     * target activity is not exported. Any exception is logged and swallowed, so the caller gets
     * no signal that the screen did not open.
     */
    public static void startSafely(Activity activity, Intent wrapperIntent) {
        try {
            activity.startActivity(wrapperIntent);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    @Override
    public String toString() {
        return "BatteryWrapper{" +
                "intent=" + intent +
                ", type=" + type +
                ", vendor=" + vendor +
                ", switchOn=" + switchOn +
                '}';
    }
}
