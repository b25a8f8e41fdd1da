package multipleaccounts.cloneapp;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.getStaticField;
import static org.robolectric.util.ReflectionHelpers.setField;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

import com.android.vending.billing.IInAppBillingService;
import com.ixvilin.OcaLib;
import com.ixvilin.sdk.base.AdSdk;
import com.ixvilin.sdk.base.AdSdkManager;
import com.ixvilin.sdk.base.GdprRegionChecker;

import ads.AdManager;
import ads.AdManager2;
import ads.AdManager3;
import ads.AdMobInit;
import ads.AdUtils;
import ads.AppListManager;
import ads.BillingManager;
import ads.CommonUtils;
import ads.FingerprintHelper;
import ads.PreferenceHelper;
import ads.RateLimiter;
import ads.RemoteConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Starts the app as a phone does: the manifest's MAIN/LAUNCHER activity, then every screen it opens, each one let run
 * (main looper idled, background tasks awaited, the clock advanced over timed waits) and drawn to a PNG.
 * Doing the phone's part, it puts a few sample apps on the phone and makes the billing stand-in the store's service.
 */
public class AppStarter {
    /** Sample apps on the phone: three messengers and two others. */
    public static final String[][] PHONE_APPS = {
            {"com.whatsapp", "WhatsApp"},
            {"org.telegram.messenger", "Telegram"},
            {"com.facebook.orca", "Messenger"},
            {"com.android.chrome", "Chrome"},
            {"com.spotify.music", "Spotify"},
    };

    public final List<Activity> screens = new ArrayList<>();
    private final File shots = new File(System.getProperty("screenshot.dir", "target/screenshots"));

    public static void preparePhone() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        for (String[] a : PHONE_APPS) {
            installApp(a[0], a[1]);
        }
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        bind.setPackage("com.android.vending");
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        pm.addServiceIfNotPresent(store);
        pm.addIntentFilterForService(store, new IntentFilter(bind.getAction()));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, store, new IInAppBillingService.Stub());
    }

    /** Puts one app on the phone as the store installs it, with a launcher activity. */
    public static void installApp(String pkg, String label) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.firstInstallTime = System.currentTimeMillis();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
        pm.installPackage(info);
        app.getPackageManager().setInstallerPackageName(pkg, "com.android.vending");
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** Runs main-looper work, background work and timed waits until the activity opens another screen or stops. */
    public static Intent settle(Activity activity, long maxMillis) {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            if (activity.isFinishing()) {
                return null;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return null;
    }

    /** Lets the test's background tasks end and their results reach the main thread, so that none lands in the next test. */
    public static void endBackgroundWork() throws InterruptedException {
        ThreadPoolExecutor background = getField(AdUtils.deferredManager, "executorService");
        until(() -> background.getActiveCount() == 0 && background.getQueue().isEmpty(), 5000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs work while the app's background tasks wait (as when they are slow); they run, in order, once it is done. */
    public static void whileBackgroundWaits(Runnable work) {
        ExecutorService background = getField(AdUtils.deferredManager, "executorService");
        ExecutorService held = Executors.newSingleThreadExecutor();
        CountDownLatch gate = new CountDownLatch(1);
        held.submit(() -> {
            gate.await();
            return null;
        });
        setField(AdUtils.deferredManager, "executorService", held);
        try {
            work.run();
        } finally {
            gate.countDown();
            setField(AdUtils.deferredManager, "executorService", background);
        }
    }

    /** Runs main-looper work and background work until the condition holds or maxMillis pass; returns the condition. */
    public static boolean until(BooleanSupplier condition, long maxMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMillis;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    /**
     * As in a new process of a fresh install. Robolectric gives each test a new application but keeps static fields, so
     * the singletons, caches and flags an earlier test left go: PreferenceHelper's cached preference files,
     * AppListManager's lists, the billing connection, the house ads, the ad managers and the bundled SDK, the ad limiter, the
     * fingerprint helper, FileProvider's roots, MApp's creating flags, the local broadcast receivers of earlier
     * tests' screens, the ad rules and the remote settings in force.
     */
    public static void freshProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((Map<?, ?>) getStaticField(PreferenceHelper.class, "prefsCache")).clear();
        renew(AppListManager.class, "ads.AppListManager$InstanceHolder", "INSTANCE");
        renew(AdManager.class, "ads.AdManager$AdManagerHolder", "instance");
        renew(BillingManager.class, "ads.BillingManager$SingletonHolder", "instance");
        renew(AdManager2.class, "ads.AdManager2$SingletonHolder", "instance");
        ((List<?>) getStaticField(AdManager2.class, "admobAds")).clear();
        setStaticField(AdManager2.class, "interstitialLoaded", false);
        AdManager2.rewardedVideoAd = null;
        setStaticField(AdMobInit.class, "rewardedVideoAd", null);
        setStaticField(OcaLib.class, "started", false);
        setStaticField(AdSdkManager.class, "instance", null);
        setStaticField(AdSdk.class, "currentAppId", null);
        setStaticField(GdprRegionChecker.class, "instance", null);
        setStaticField(RateLimiter.class, "instance", null);
        setStaticField(FingerprintHelper.class, "fingerprintManager", FingerprintManagerCompat.from(app));
        ((Map<?, ?>) getStaticField(FileProvider.class, "sCache")).clear();
        ((Map<?, ?>) getStaticField(MApp.class, "flags")).clear();
        setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ((Map<?, ?>) getStaticField(AdManager3.class, "adConfigs")).clear();
        setField(RemoteConfig.getInstance(), "current", new Properties());
    }

    private static <T> void renew(Class<T> type, String holder, String field) throws Exception {
        Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = Class.forName(holder).getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
    }

    /** The text of the TextView with that id under view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Whether a shown TextView under view reads text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** An intent for one of the app's screens, named as its class in ui.activity. */
    public static Intent screen(String name) {
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), "multipleaccounts.cloneapp.ui.activity." + name);
    }

    /** The class name (without package) of the next screen the app started, or null. */
    public static String nextScreen() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** A user's tap on a view; a user's taps stand further apart than the app's fast-tap filter (CommonUtils). */
    public static void tap(View view) throws Exception {
        Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Follows the chain from the launcher up to {@code maxScreens} screens; a screen that waits for the user gets the
     * tap that {@code taps} names for it (activity simple name to view id). Returns the screens in order.
     */
    public List<Activity> run(int maxScreens, Map<String, Integer> taps) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null && screens.size() < maxScreens) {
            if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
                System.out.println("  -> leaves the app: " + intent);
                break;
            }
            Activity activity = start(intent);
            screens.add(activity);
            Intent next = settle(activity, 12000);
            screenshot(activity, "");
            Integer tap = taps.get(activity.getClass().getSimpleName());
            if (next == null && tap != null) {
                activity.findViewById(tap).performClick();
                next = settle(activity, 12000);
            }
            System.out.println("screen " + screens.size() + ": " + activity.getClass().getSimpleName());
            intent = next;
        }
        return screens;
    }

    public void screenshot(Activity activity, String suffix) throws Exception {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        shots.mkdirs();
        File out = new File(shots, screens.size() + "-" + activity.getClass().getSimpleName() + suffix + ".png");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
