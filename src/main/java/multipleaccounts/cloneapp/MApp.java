package multipleaccounts.cloneapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;

import com.xd.daemon.DaemonEnv;
import com.xd.pisces.client.core.Pisces;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jonathanfinerty.once.Once;

/**
 * The application: app context for the singletons, the live activities, the "clone being created"
 * flags and the products the user owns (handed over by BillingManager).
 */
public class MApp extends Application {

    private static final String BILLING_PREFS = "mapp_owned_products";
    private static final String KEY_SUBSCRIPTIONS = "subscriptions";
    private static final String KEY_LIFETIME = "lifetime_products";

    private static MApp instance;
    private static Context appContext;

    /**
     * True while an edit (delete) mode is open on one of the home tabs.
     */
    public static boolean editModeOpen;
    /**
     * Start time of the current clone session; -1 when none is being timed.
     */
    public static long launchTime = -1;

    // Packages whose clone is being created right now.
    private static final Map<String, Boolean> flags = new HashMap<>();

    private final List<Activity> activities = new ArrayList<>();
    private final Set<String> unlockedPackages = new HashSet<>();
    private boolean vip;
    private boolean enabled;
    private boolean pendingRestart;
    private boolean locked;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        appContext = base;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        Once.initialise(this);
        LitePal.initialize(this);
        DaemonEnv.initialize(this);
        Pisces.get().startup(this);
    }

    public static MApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static boolean getFlag(String pkg) {
        Boolean flag = flags.get(pkg);
        return flag != null && flag;
    }

    public static void putFlag(String pkg, boolean creating) {
        flags.put(pkg, creating);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every live activity; the process goes too unless keepProcess.
     */
    public void exitApp(boolean keepProcess) {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
        if (!keepProcess) {
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * Finishes every live activity and starts the launcher screen again in a new task.
     */
    public void restartApp() {
        exitApp(true);
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Sends the user to the phone's home screen.
     */
    public void goHome(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPendingRestart(boolean pendingRestart) {
        this.pendingRestart = pendingRestart;
    }

    public void markUnlocked(String pkg) {
        unlockedPackages.add(pkg);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    // Owned products, kept across restarts so the splash screen sees them before billing answers.

    private SharedPreferences billingPrefs() {
        return getSharedPreferences(BILLING_PREFS, Context.MODE_PRIVATE);
    }

    private Set<String> getOwned(String key) {
        return billingPrefs().getStringSet(key, new HashSet<String>());
    }

    public void setSubscriptions(List<String> skus) {
        billingPrefs().edit().putStringSet(KEY_SUBSCRIPTIONS, new HashSet<>(skus)).apply();
    }

    public void setLifetimeProducts(List<String> skus) {
        billingPrefs().edit().putStringSet(KEY_LIFETIME, new HashSet<>(skus)).apply();
    }

    public void clearSubscriptions() {
        billingPrefs().edit().remove(KEY_SUBSCRIPTIONS).apply();
    }

    public void clearLifetimeProducts() {
        billingPrefs().edit().remove(KEY_LIFETIME).apply();
    }

    /**
     * A premium member: a subscription or the lifetime product (BillingManager.shouldShowAds counts
     * a member with no subscription records as ad-free).
     */
    public boolean hasSubscription() {
        return !getOwned(KEY_SUBSCRIPTIONS).isEmpty() || hasLifetime();
    }

    public boolean hasLifetime() {
        return !getOwned(KEY_LIFETIME).isEmpty();
    }

    /**
     * The title of the premium tier the user owns: lifetime, else annual ("vip_yearly"), else monthly.
     */
    public String getPremiumTitle() {
        if (hasLifetime()) {
            return getString(R.string.lifetime_premium);
        }
        if (getOwned(KEY_SUBSCRIPTIONS).contains("vip_yearly")) {
            return getString(R.string.annual_premium);
        }
        return getString(R.string.monthly_premium);
    }
}
