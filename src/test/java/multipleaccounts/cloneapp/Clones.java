package multipleaccounts.cloneapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.android.vending.billing.IInAppBillingService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import ads.AdManager3;

import multipleaccounts.cloneapp.model.LocalAppInfo;
import multipleaccounts.cloneapp.ui.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the clone tests share: a new install, the main screen on its clone tab, waits, a paying user. */
public final class Clones {
    private Clones() {
    }

    /**
     * A new install: the sample apps on the phone (with icons), the app's settings and process-wide caches fresh, the
     * install date saved as the splash screen saves it; then a row per named app as the onboarding stores it. Returns
     * the row ids.
     */
    public static ArrayList<String> apps(String... pkgs) {
        Application app = RuntimeEnvironment.getApplication();
        AppStarter.preparePhone();
        for (String[] phoneApp : AppStarter.PHONE_APPS) {
            shadowOf(app.getPackageManager()).setApplicationIcon(phoneApp[0], new ColorDrawable(0xFF3F51B5));
        }
        AdManager3.saveInstallDate(app);
        ArrayList<String> ids = new ArrayList<>();
        for (String pkg : pkgs) {
            LocalAppInfo info = new LocalAppInfo();
            info.setPkg(pkg);
            info.setAppName(pkg.equals("com.whatsapp") ? "WhatsApp" : "Telegram");
            info.setAppIcon(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
            info.save();
            ids.add(String.valueOf(info.getId()));
        }
        return ids;
    }

    /** The main screen started with the onboarding's ids (null: a later start), on the clone tab. */
    public static ActivityController<HomeActivity> home(ArrayList<String> recommended) {
        Intent intent = recommended == null ? new Intent() : new Intent().putStringArrayListExtra("extra_recommend_app",
                recommended);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        ((ViewPager) home.get().findViewById(R.id.vp_home)).setCurrentItem(1, false);
        idle(1000);
        return home;
    }

    /** Runs main-looper work with the clock moved on by ms. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits (up to 10 s) for background tasks until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        return AppStarter.until(condition, 10000);
    }

    /** The user subscribes (and owns the lifetime product, if asked); the store says so too, should the app ask it. */
    public static void paid(boolean lifetime) {
        MApp.getInstance().setSubscriptions(Arrays.asList("subs"));
        MApp.getInstance().setLifetimeProducts(lifetime ? Arrays.asList("inapp") : new ArrayList<String>());
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), new IInAppBillingService.Stub() {
                    @Override
                    public Bundle getPurchases(int version, String pkg, String type, String token) {
                        boolean owned = lifetime || type.equals("subs");
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", list(owned, type));
                        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", list(owned, "{\"autoRenewing\":true}"));
                        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", list(owned, ""));
                        return bundle;
                    }
                });
    }

    private static ArrayList<String> list(boolean owned, String item) {
        return owned ? new ArrayList<>(Arrays.asList(item)) : new ArrayList<String>();
    }
}
