package multipleaccounts.cloneapp.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ads.AdManager3;
import ads.PreferenceHelper;
import multipleaccounts.cloneapp.AppStarter;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.model.MultiInfo;

/** What the premium tests share: a phone, the store's billing service, the main screen, waiting. */
final class PremiumFixture {
    static final long HOUR = 60 * 60 * 1000L;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new app process: the singletons and preference caches an earlier test left in this JVM are dropped. */
    static void newPhone() throws Exception {
        AppStarter.preparePhone();
    }

    /** The install date the trial counts from, as the app keeps it. */
    static void installedHoursAgo(int hours) {
        PreferenceHelper.getPrefs("ad_prefer").edit().putLong("install_date", System.currentTimeMillis() - hours * HOUR).commit();
    }

    static void bindStore(IInAppBillingService.Stub store) {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), store);
    }

    /** A store that takes purchases (Play's purchase screen opens) and lists what the test says is owned. */
    static class PaidStore extends IInAppBillingService.Stub {
        final List<String> owned = new ArrayList<>();
        boolean autoRenewing = true;

        @Override
        public Bundle getBuyIntent(int api, String pkg, String sku, String type, String payload) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(app(), 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }

        @Override
        public Bundle getPurchases(int api, String pkg, String type, String token) throws RemoteException {
            ArrayList<String> skus = new ArrayList<>();
            ArrayList<String> data = new ArrayList<>();
            for (String sku : owned) {
                if (type.equals(sku.equals("vip_lifetime") ? "inapp" : "subs")) {
                    skus.add(sku);
                    data.add("{\"productId\":\"" + sku + "\",\"autoRenewing\":" + autoRenewing + "}");
                }
            }
            Bundle bundle = super.getPurchases(api, pkg, type, token);
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", skus);
            return bundle;
        }
    }

    /** Runs main-thread and background work until {@code done} holds (10 s at most). */
    static boolean until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return false;
    }

    /** The next of its own screens the app asked for. */
    static Intent nextScreen() throws InterruptedException {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    /** The main screen, with these clones in its database. */
    static Activity home(MultiInfo... clones) throws Exception {
        if (AdManager3.getInstallDate(app()) < 0) {
            installedHoursAgo(0); // as the splash keeps it on the first run
        }
        for (MultiInfo clone : clones) {
            clone.save();
        }
        Activity home = AppStarter.start(new Intent(app(), HomeActivity.class));
        until(() -> clones.length == 0 || tile(home, clones[clones.length - 1].getAppName()) != null);
        return home;
    }

    static MultiInfo row(String pkg, String name, int userId, boolean installed) {
        MultiInfo info = new MultiInfo();
        info.setPkgName(pkg);
        info.setAppName(name);
        info.setUserId(userId);
        info.setType(2);
        info.setInstall(installed);
        return info;
    }

    static View find(View view, Predicate<View> wanted) {
        if (wanted.test(view)) {
            return view;
        }
        View found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), wanted);
        }
        return found;
    }

    /** The clone tab's tile with this name, or null. */
    static View tile(Activity home, String name) {
        View grid = home.findViewById(R.id.rv_multi);
        View item = find(grid, v -> v.getId() == R.id.tv_app_name && name.contentEquals(((TextView) v).getText()));
        while (item != null && item.getParent() != grid) {
            item = (View) item.getParent();
        }
        return item;
    }

    /** Opens the main screen's menu and picks an item. */
    static void tapMenu(Activity home, int itemId) {
        home.findViewById(R.id.iv_home_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) find(shadowOf(app()).getLatestPopupWindow().getContentView(), v -> v instanceof ListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, 0);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Taps after the app's guard against double taps (800 ms) has passed. */
    static void tap(View view) throws InterruptedException {
        Thread.sleep(850);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
