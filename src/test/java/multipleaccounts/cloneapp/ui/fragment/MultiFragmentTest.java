package multipleaccounts.cloneapp.ui.fragment;

import static multipleaccounts.cloneapp.Clones.apps;
import static multipleaccounts.cloneapp.Clones.home;
import static multipleaccounts.cloneapp.Clones.idle;
import static multipleaccounts.cloneapp.Clones.longPress;
import static multipleaccounts.cloneapp.Clones.paid;
import static multipleaccounts.cloneapp.Clones.touch;
import static multipleaccounts.cloneapp.Clones.view;
import static multipleaccounts.cloneapp.Clones.tile;
import static multipleaccounts.cloneapp.Clones.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xd.pisces.client.core.Pisces;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.AdManager3;
import ads.ConfigPrefs;

import multipleaccounts.cloneapp.AppStarter;
import multipleaccounts.cloneapp.Clones;
import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.adapter.MultiAcAdapter;
import multipleaccounts.cloneapp.model.MultiInfo;
import multipleaccounts.cloneapp.ui.activity.AddPiscesActivity;
import multipleaccounts.cloneapp.ui.activity.HomeActivity;
import multipleaccounts.cloneapp.ui.activity.LoadingActivity;
import multipleaccounts.cloneapp.ui.activity.ProductActivity;
import multipleaccounts.cloneapp.view.EditDialog;

import org.litepal.crud.DataSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MultiFragmentTest {

    private static List<String> names(HomeActivity home) {
        List<String> names = new ArrayList<>();
        for (MultiInfo info : ((MultiAcAdapter) Clones.grid(home).getAdapter()).getItems()) {
            if (info.getType() != 3) {
                names.add(info.getAppName());
            }
        }
        return names;
    }

    /** Job 1: the grid after the onboarding, kept in its order at the next start; the one-time empty dialog. */
    @Test
    public void gridShowsAddTileClonesAndPlaceholder() throws Exception {
        ActivityController<HomeActivity> first = home(apps("com.whatsapp", "org.telegram.messenger"));
        Pisces engine = Pisces.get();
        assertTrue(waitFor(() -> engine.isAppInstalledAsUser(0, "com.whatsapp")
                && engine.isAppInstalledAsUser(0, "org.telegram.messenger")));
        assertEquals(Arrays.asList("Add app", "WhatsApp2", "Telegram2", "WhatsApp3"), names(first.get()));
        assertFalse(engine.isAppInstalledAsUser(1, "com.whatsapp"));
        assertNull(ShadowDialog.getLatestDialog());
        first.pause().stop().destroy();

        ActivityController<HomeActivity> again = home(null);
        assertEquals(Arrays.asList("Add app", "WhatsApp2", "Telegram2", "WhatsApp3"), names(again.get()));
        again.pause().stop().destroy();
    }

    @Test
    public void emptyGridOffersTheAddPageOnce() throws Exception {
        apps();
        ActivityController<HomeActivity> first = home(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_dlg_first).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddPiscesActivity.class.getName(), next.getComponent().getClassName());
        first.pause().stop().destroy();
        ShadowDialog.reset();
        home(null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Job 2: the add page's sections, a pick that the engine creates (taps meanwhile toast), the next free user id. */
    @Test
    public void addPageAddsClonesWithTheNextUserId() throws Exception {
        apps();
        HomeActivity home = home(null).get();
        ShadowDialog.getLatestDialog().dismiss();
        tile(home, 0).performClick();
        AddPiscesActivity add = (AddPiscesActivity) AppStarter.start(nextStarted());
        assertTrue(waitFor(() -> count(add, R.id.rv_recommend_pisces) == 3 && count(add, R.id.rv_other_pisces) == 2));
        assertEquals(View.GONE, add.findViewById(R.id.rl_multi_item).getVisibility());
        synchronized (Pisces.get()) {
            pick(add, R.id.rv_recommend_pisces, "WhatsApp");
            idle(1000);
            tile(home, 1).performClick();
            assertEquals("WhatsApp2 is still being created, please wait", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(waitFor(() -> Pisces.get().isAppInstalledAsUser(0, "com.whatsapp") && !MApp.getFlag("com.whatsapp")));

        tile(home, 0).performClick();
        AddPiscesActivity again = (AddPiscesActivity) AppStarter.start(nextStarted());
        assertTrue(waitFor(() -> count(again, R.id.rv_multi_pisces) == 1 && count(again, R.id.rv_recommend_pisces) == 2));
        pick(again, R.id.rv_multi_pisces, "WhatsApp");
        assertTrue(waitFor(() -> Pisces.get().isAppInstalledAsUser(1, "com.whatsapp")));
        assertEquals(Arrays.asList("Add app", "WhatsApp2", "WhatsApp3"), names(home));
    }

    private static int count(AddPiscesActivity add, int list) {
        return ((RecyclerView) add.findViewById(list)).getAdapter().getItemCount();
    }

    private static void pick(AddPiscesActivity add, int list, String name) {
        RecyclerView apps = add.findViewById(list);
        for (int i = 0; i < apps.getChildCount(); i++) {
            View item = apps.getChildAt(i);
            if (name.equals(((TextView) item.findViewById(R.id.tv_add_pisces_name)).getText().toString())) {
                item.findViewById(R.id.ib_add).performClick();
            }
        }
        assertTrue(add.isFinishing());
        idle(100);
    }

    /** Job 3: a tap passes the home-interstitial decision; the launch screen asks for permissions, starts and counts. */
    @Test
    public void tapLaunchesAnInstalledClone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = home(apps("com.whatsapp")).get();
        assertTrue(waitFor(() -> Pisces.get().isAppInstalledAsUser(0, "com.whatsapp")));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.whatsapp").requestedPermissions =
                new String[]{Manifest.permission.CAMERA};
        PermissionInfo camera = new PermissionInfo();
        camera.name = Manifest.permission.CAMERA;
        camera.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(app.getPackageManager()).addPermissionInfo(camera);

        tile(home, 1).performClick();
        Intent launch = AppStarter.settle(home, 5000);
        assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("com.whatsapp", launch.getStringExtra("extra_package_name"));
        LoadingActivity screen = (LoadingActivity) AppStarter.start(launch);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_first).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        nextStarted();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        screen.onRequestPermissionsResult(1001, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent phoneApp = AppStarter.settle(screen, 5000);
        assertEquals("com.whatsapp", phoneApp.getComponent().getPackageName());
        assertTrue(waitFor(screen::isFinishing));
        assertEquals(1, ConfigPrefs.getPiscesOpenCount(app));
        assertEquals(1, ConfigPrefs.getEachCount(app, "com.whatsapp"));
        assertEquals(1, ConfigPrefs.getCountFor(app, "com.whatsapp", 0));
        assertEquals(0, ConfigPrefs.getLaunchPiscesCountTrial(app));
    }

    /** The home interstitial is due on the first launch and then on every third launch of the day. */
    @Test
    public void homeAdIsDueOnTheFirstAndEveryThirdLaunch() throws Exception {
        HomeActivity home = home(apps("com.whatsapp")).get();
        waitFor(() -> Pisces.get().isAppInstalledAsUser(0, "com.whatsapp"));
        List<Integer> adLaunches = new ArrayList<>();
        LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                adLaunches.add(AdManager3.getDailyCount(context, "type_launcher_pisces"));
            }
        }, new IntentFilter("show_home_ad"));
        for (int launch = 1; launch <= 6; launch++) {
            tile(home, 1).performClick();
            assertEquals(LoadingActivity.class.getName(), AppStarter.settle(home, 5000).getComponent().getClassName());
        }
        assertEquals(Arrays.asList(1, 3, 6), adLaunches);
    }

    /** Job 4: the placeholder opens the launch screen in create mode; a quick install still launches the clone. */
    @Test
    public void placeholderCreatesTheThirdAccountAndLaunchesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = home(apps("com.whatsapp")).get();
        assertTrue(waitFor(() -> Pisces.get().isAppInstalledAsUser(0, "com.whatsapp")));
        tile(home, 2).performClick();
        Intent create = AppStarter.settle(home, 5000);
        assertTrue(create.getBooleanExtra("extra_create", false));
        assertEquals(1, create.getIntExtra("KEY_USER", 0));
        assertTrue(waitFor(() -> Pisces.get().isAppInstalledAsUser(1, "com.whatsapp")
                && DataSupport.where("userid = ? and install = ?", "1", "1").find(MultiInfo.class).size() == 1));
        LoadingActivity screen = (LoadingActivity) AppStarter.start(create);
        assertEquals("com.whatsapp", AppStarter.settle(screen, 5000).getComponent().getPackageName());
        assertTrue(waitFor(screen::isFinishing));
        assertEquals(1, ConfigPrefs.getCountFor(app, "com.whatsapp", 1));
        assertEquals(1, ConfigPrefs.getLaunchPiscesCountTrial(app));
    }

    private static boolean editing(HomeActivity home) {
        return home.findViewById(R.id.ll_edit_bar).getVisibility() == View.VISIBLE
                && view(home, R.id.del_bg).getVisibility() == View.VISIBLE;
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Job 5: a long press enters edit mode, a tap outside or Home leaves it, delete asks and removes the clone. */
    @Test
    public void editModeDeletesAClone() throws Exception {
        HomeActivity home = home(apps("com.whatsapp", "org.telegram.messenger")).get();
        assertTrue(waitFor(() -> Pisces.get().isAppInstalledAsUser(0, "org.telegram.messenger")));
        longPress(home, 2);
        assertTrue(editing(home));
        view(home, R.id.del_bg).performClick();
        assertFalse(editing(home));
        longPress(home, 2);
        home.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        idle(100);
        assertFalse(editing(home));

        longPress(home, 2);
        home.findViewById(R.id.btn_edit_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_second).performClick();
        idle(100);
        assertFalse(Pisces.get().isAppInstalledAsUser(0, "org.telegram.messenger"));
        assertTrue(DataSupport.where("pkgname = ?", "org.telegram.messenger").find(MultiInfo.class).isEmpty());
        assertEquals(Arrays.asList("Add app", "WhatsApp2", "WhatsApp3"), names(home));
    }

    /** Job 5 without a subscription: rename, drag and the shortcut offer the upgrade screen instead. */
    @Test
    public void premiumEditActionsOfferTheUpgrade() throws Exception {
        HomeActivity home = home(apps("com.whatsapp", "org.telegram.messenger")).get();
        waitFor(() -> Pisces.get().isAppInstalledAsUser(0, "org.telegram.messenger"));
        longPress(home, 1);
        home.findViewById(R.id.btn_edit_rename).performClick();
        Dialog premium = ShadowDialog.getLatestDialog();
        assertTrue(premium.isShowing());
        premium.findViewById(R.id.btn_prompt_action).performClick();
        assertEquals(ProductActivity.class.getName(), nextStarted().getComponent().getClassName());

        longPress(home, 1);
        home.findViewById(R.id.btn_edit_shortcut).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != premium && ShadowDialog.getLatestDialog().isShowing());

        drag(home, 1, 3);
        assertTrue(premium.isShowing());
        assertEquals(Arrays.asList("Add app", "WhatsApp2", "Telegram2", "WhatsApp3"), names(home));
    }

    /** Job 5 for a subscriber with the lifetime product: rename keeps the name, drag keeps the order, shortcut pins. */
    @Test
    public void subscriberRenamesDragsAndPinsAShortcut() throws Exception {
        ArrayList<String> ids = apps("com.whatsapp", "org.telegram.messenger");
        paid(true);
        ActivityController<HomeActivity> first = home(ids);
        HomeActivity home = first.get();
        waitFor(() -> Pisces.get().isAppInstalledAsUser(0, "org.telegram.messenger"));
        longPress(home, 2);
        home.findViewById(R.id.btn_edit_rename).performClick();
        idle(100);
        EditDialog rename = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            rename = fragment instanceof EditDialog ? (EditDialog) fragment : rename;
        }
        ((EditText) rename.getView().findViewById(R.id.et_edit)).setText("Work");
        rename.getView().findViewById(R.id.btn_edit_confirm).performClick();
        assertTrue(waitFor(() -> names(home).get(2).equals("Work")));

        longPress(home, 2);
        home.findViewById(R.id.btn_edit_shortcut).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_first).performClick();
        longPress(home, 2);
        home.findViewById(R.id.btn_edit_shortcut).performClick();
        ShortcutInfo pinned = home.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0);
        assertEquals("Work", pinned.getShortLabel());
        assertEquals("org.telegram.messenger", pinned.getIntent().getStringExtra("extra_package_name"));

        drag(home, 1, 3);
        assertEquals(Arrays.asList("Add app", "Work", "WhatsApp3", "WhatsApp2"), names(home));
        first.pause().stop().destroy();

        assertEquals(Arrays.asList("Add app", "Work", "WhatsApp3", "WhatsApp2"), names(home(null).get()));
    }

    /** A finger put down on the tile at from, moved a little past the tile at to, and lifted. */
    private static void drag(HomeActivity home, int from, int to) throws InterruptedException {
        View start = tile(home, from);
        touch(home, MotionEvent.ACTION_DOWN, start, 0, 0);
        idle(1000);
        View target = tile(home, to);
        int dx = target.getLeft() - start.getLeft();
        int dy = target.getTop() - start.getTop();
        touch(home, MotionEvent.ACTION_MOVE, start, Integer.signum(dx), Integer.signum(dy));
        touch(home, MotionEvent.ACTION_MOVE, start, dx + Integer.signum(dx) * 10, dy + Integer.signum(dy) * 10);
        idle(100);
        touch(home, MotionEvent.ACTION_UP, start, dx, dy);
        idle(1000);
    }
}
