package multipleaccounts.cloneapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import ads.AdManager3;
import ads.AppListManager;

import multipleaccounts.cloneapp.model.LocalAppInfo;
import multipleaccounts.cloneapp.ui.activity.HomeActivity;
import multipleaccounts.cloneapp.ui.fragment.MultiFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the clone tests share: the phone's apps as the onboarding stores them, the main screen opened on its clone
 * tab, waits for background work, and the grid's tiles.
 */
public final class Clones {
    private Clones() {
    }

    /**
     * A first run: the sample apps on the phone (with icons), the install date saved as the splash screen saves it, the
     * process-wide caches of a new process; then a row for each named app as the onboarding stores it. Returns the ids.
     */
    public static ArrayList<String> apps(String... pkgs) {
        AppStarter.preparePhone();
        for (String[] app : AppStarter.PHONE_APPS) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(app[0],
                    new ColorDrawable(0xFF3F51B5));
            MApp.putFlag(app[0], false);
        }
        AdManager3.saveInstallDate(RuntimeEnvironment.getApplication());
        AppListManager.getInstance().getUserIdMap().clear();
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

    /** The main screen started with these onboarding ids (none: a later start), on the clone tab. */
    public static ActivityController<HomeActivity> home(ArrayList<String> recommended) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (recommended != null) {
            intent.putStringArrayListExtra("extra_recommend_app", recommended);
        }
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        ((ViewPager) home.get().findViewById(R.id.vp_home)).setCurrentItem(1, false);
        idle(1000);
        return home;
    }

    /** Lets main-looper work and the clock run for ms (app time). */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits (up to 10 s) for background tasks until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    public static RecyclerView grid(HomeActivity home) {
        return home.findViewById(R.id.rv_multi);
    }

    /** The tile at position, once the grid's guard against taps within 800 ms (real time) of another is past. */
    public static View tile(HomeActivity home, int position) throws InterruptedException {
        Thread.sleep(800);
        idle(100);
        return grid(home).findViewHolderForAdapterPosition(position).itemView;
    }

    /** A view of the clone tab (other tabs use some of the same ids). */
    public static <T extends View> T view(HomeActivity home, int id) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MultiFragment) {
                return fragment.getView().findViewById(id);
            }
        }
        return null;
    }

    /** A finger put down on (or moved to, or lifted from) the middle of a tile, moved by dx, dy. */
    public static void touch(HomeActivity home, int action, View at, int dx, int dy) {
        long now = SystemClock.uptimeMillis();
        grid(home).dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                at.getLeft() + at.getWidth() / 2f + dx, at.getTop() + at.getHeight() / 2f + dy, 0));
    }

    /** A long press on the tile at position, the finger then lifted. */
    public static void longPress(HomeActivity home, int position) throws InterruptedException {
        View tile = tile(home, position);
        touch(home, MotionEvent.ACTION_DOWN, tile, 0, 0);
        idle(1000);
        touch(home, MotionEvent.ACTION_UP, tile, 0, 0);
        idle(1000);
    }

    /** The store answers that the user subscribes (and owns the lifetime product, if asked). */
    public static void paid(boolean lifetime) {
        IInAppBillingService.Stub store = new IInAppBillingService.Stub() {
            @Override
            public Bundle getPurchases(int version, String pkg, String type, String token) {
                boolean owned = "subs".equals(type) || lifetime;
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", 0);
                bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", list(owned, type + "_sku"));
                bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", list(owned, "{\"autoRenewing\":true}"));
                bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", list(owned, ""));
                return bundle;
            }
        };
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), store);
        MApp.getInstance().setSubscriptions(Arrays.asList("subs_sku"));
        MApp.getInstance().setLifetimeProducts(lifetime ? Arrays.asList("inapp_sku") : new ArrayList<String>());
    }

    private static ArrayList<String> list(boolean owned, String item) {
        return owned ? new ArrayList<>(Arrays.asList(item)) : new ArrayList<String>();
    }
}
