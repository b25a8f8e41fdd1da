/*
 * Robolectric tests of the clone grid on the main screen's clone tab, driven through its real
 * views. Each test opens the home screen with some picked apps and waits until the engine reports
 * their user-0 clones. It then taps, long-presses and drags tiles, and checks the grid's names,
 * the engine's install state, the LitePal rows and the preference counters. The helpers share the
 * controller and home fields. Any test that recreates the screen reassigns them, so view lookups
 * go through the current activity's fragments. Taps first wait out the grid's 800 ms guard in real
 * time, and gestures are followed by idle calls before the asserts.
 */
package multipleaccounts.cloneapp.ui.fragment;

import multipleaccounts.cloneapp.AppTest;

import static multipleaccounts.cloneapp.Clones.apps;
import static multipleaccounts.cloneapp.Clones.idle;
import static multipleaccounts.cloneapp.Clones.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PermissionInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xd.pisces.client.core.Pisces;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

import ads.AdManager3;
import ads.AdUtils;
import ads.ConfigPrefs;
import ads.PiscesPrefs;

import jonathanfinerty.once.Once;

import multipleaccounts.cloneapp.AppStarter;
import multipleaccounts.cloneapp.Clones;
import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.adapter.MultiAcAdapter;
import multipleaccounts.cloneapp.model.MultiInfo;
import multipleaccounts.cloneapp.ui.activity.AddPiscesActivity;
import multipleaccounts.cloneapp.ui.activity.HomeActivity;
import multipleaccounts.cloneapp.ui.activity.LoadingActivity;
import multipleaccounts.cloneapp.ui.activity.PermissionActivity;
import multipleaccounts.cloneapp.ui.activity.ProductActivity;
import multipleaccounts.cloneapp.view.EditDialog;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.google.common.util.concurrent.MoreExecutors;

public class MultiFragmentTest extends AppTest {
    /**
     * The application the activities run in; its shadow records started activities and granted
     * permissions, which nextStarted and the launch tests read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can recreate, pause, resume or destroy the screen; open and the tests that
     * build the screen themselves replace it.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    /** The main screen on its clone tab after the onboarding picked these apps, their user-0 clones created. */
    private void open(String... picked) throws InterruptedException {
        // With nothing picked, allMatch on an empty stream is true at once, so open only builds
        // the screen and creates no clones.
        controller = Clones.home(apps(picked));
        home = controller.get();
        assertTrue(waitFor(() -> Arrays.stream(picked).allMatch(pkg -> installed(0, pkg))));
    }

    private static boolean installed(int userId, String pkg) {
        // Asks the engine, not the grid, so a test can tell an installed clone from a tile that
        // only shows its name.
        return Pisces.get().isAppInstalledAsUser(userId, pkg);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Reads the adapter's item list rather than the bound views, so tiles that are not laid
        // out still count.
        for (MultiInfo info : ((MultiAcAdapter) grid().getAdapter()).getItems()) {
            // Items of type 3 are skipped and never appear in the expected name lists.
            if (info.getType() != 3) {
                names.add(info.getAppName());
            }
        }
        return names;
    }

    /** A view of the clone tab (the other tabs use some of the same ids). */
    private <T extends View> T view(int id) {
        // Searches the fragments for the clone tab because a findViewById on the whole activity
        // could hit the same id on another tab; returns null when no such fragment is attached.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MultiFragment) {
                return fragment.getView().findViewById(id);
            }
        }
        return null;
    }

    private RecyclerView grid() {
        return view(R.id.rv_multi);
    }

    /** The tile at position, once the grid's guard against taps within 800 ms (real time) of another is past. */
    private View tile(int position) throws InterruptedException {
        // Sleeps in real time because that is what the tap guard measures; the short idle then
        // lets pending layout run so the holder at the position exists.
        Thread.sleep(800);
        idle(100);
        // Throws a NullPointerException if the position has no laid-out holder.
        return grid().findViewHolderForAdapterPosition(position).itemView;
    }

    private void touch(int action, View tile, int dx, int dy) {
        // One timestamp serves as both down time and event time for each event.
        long now = SystemClock.uptimeMillis();
        // Coordinates are the tile's centre in the grid's own coordinates plus the offset; for a
        // 200 by 200 tile at left 0, top 200, dx 0, dy 0 gives (100, 300).
        grid().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                tile.getLeft() + tile.getWidth() / 2f + dx, tile.getTop() + tile.getHeight() / 2f + dy, 0));
    }

    /** A long press on the tile at from, the finger then moved a little past the tile at to, and lifted. */
    private void press(int from, int to) throws InterruptedException {
        View start = tile(from);
        touch(MotionEvent.ACTION_DOWN, start, 0, 0);
        // A second of looper time with the finger down makes the touch a long press, which is what
        // turns edit mode on.
        idle(1000);
        // Fetching the target calls tile again, so it waits another 800 ms before the moves.
        View target = tile(to);
        int dx = target.getLeft() - start.getLeft();
        int dy = target.getTop() - start.getTop();
        // The first move shifts the finger by one pixel toward the target to start the drag; with
        // from equal to to, every offset is 0 and the gesture stays a plain long press.
        touch(MotionEvent.ACTION_MOVE, start, Integer.signum(dx), Integer.signum(dy));
        // Example: target 200 px to the right and level, so dx 200 and dy 0; the finger goes to
        // 210, 0, that is 10 px past the target's centre, which puts it over that tile.
        touch(MotionEvent.ACTION_MOVE, start, dx + Integer.signum(dx) * 10, dy + Integer.signum(dy) * 10);
        // Lifts at the target's centre so the drop lands on that position.
        touch(MotionEvent.ACTION_UP, start, dx, dy);
        idle(1000);
        // A frame drawn, as on the screen, lets the drag helper drop its finished animations.
        grid().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
    }

    private boolean editing() {
        // Needs both the activity-level edit bar and the tab's backdrop to be visible; if either
        // is hidden the screen counts as out of edit mode.
        return home.findViewById(R.id.ll_edit_bar).getVisibility() == View.VISIBLE
                && view(R.id.del_bg).getVisibility() == View.VISIBLE;
    }

    private Intent nextStarted() {
        // Removes and returns the next recorded activity start, so each call consumes one start.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void tapInDialog(int button) {
        // Clicks a button in the most recently shown dialog; there must be one, or the lookup
        // fails.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** The add tile, the onboarding's clones, the third-account placeholder; the same order next start. */
    @Test
    public void gridShowsAddTileClonesAndPlaceholder() throws Exception {
        open("com.whatsapp", "org.telegram.messenger");
        // Tile order: add tile, the clones in the order picked, then the WhatsApp3 placeholder.
        assertEquals(Arrays.asList("Add app", "WhatsApp2", "Telegram2", "WhatsApp3"), names());
        // Onboarding creates only user-0 clones, so the WhatsApp3 tile has no user-1 install
        // behind it.
        assertFalse(installed(1, "com.whatsapp"));
        // A grid that already holds clones shows no dialog, unlike the empty grid in the next
        // test.
        assertEquals(null, ShadowDialog.getLatestDialog());
        // Turned, the screen is made again: the onboarding's clones are not added twice.
        int rows = DataSupport.findAll(MultiInfo.class).size();
        controller.recreate();
        home = controller.get();
        idle(1000);
        assertEquals(rows, DataSupport.findAll(MultiInfo.class).size());
        assertEquals(Arrays.asList("Add app", "WhatsApp2", "Telegram2", "WhatsApp3"), names());
        controller.pause().stop().destroy();
        // A fresh screen with no onboarding list must rebuild the same order from the stored rows.
        home = Clones.home(null).get();
        assertEquals(Arrays.asList("Add app", "WhatsApp2", "Telegram2", "WhatsApp3"), names());
    }

    /** The empty grid's dialog opens the add page; a pick is created (a tap meanwhile toasts); the next user id. */
    @Test
    public void addPageAddsClonesWithTheNextUserId() throws Exception {
        // Nothing is picked, so the grid is empty and its dialog is the latest one shown.
        open();
        tapInDialog(R.id.btn_dlg_first);
        AddPiscesActivity add = (AddPiscesActivity) AppStarter.start(nextStarted());
        // Waits for the add page's lists to load: three recommended apps and two others.
        assertTrue(waitFor(() -> count(add, R.id.rv_recommend_pisces) == 3 && count(add, R.id.rv_other_pisces) == 2));
        assertEquals(View.GONE, add.findViewById(R.id.rl_multi_item).getVisibility());
        // The pick and the tap happen while this thread holds the engine object's lock; the toast
        // shows the tap landed while WhatsApp2 was still being created.
        synchronized (Pisces.get()) {
            pick(add, R.id.rv_recommend_pisces, "WhatsApp");
            tile(1).performClick();
            assertEquals("WhatsApp2 is still being created, please wait", ShadowToast.getTextOfLatestToast());
        }
        // Done once the user-0 clone is installed and MApp's flag for the package reads false
        // again.
        assertTrue(waitFor(() -> installed(0, "com.whatsapp") && !MApp.getFlag("com.whatsapp")));

        // Tile 0 is the add tile.
        tile(0).performClick();
        AddPiscesActivity again = (AddPiscesActivity) AppStarter.start(nextStarted());
        // With WhatsApp cloned for user 0, the list of apps for another account offers it once.
        assertTrue(waitFor(() -> count(again, R.id.rv_multi_pisces) == 1));
        pick(again, R.id.rv_multi_pisces, "WhatsApp");
        // The second WhatsApp goes to user id 1, the next after the existing user-0 clone.
        assertTrue(waitFor(() -> installed(1, "com.whatsapp")));
        assertEquals(Arrays.asList("Add app", "WhatsApp2", "WhatsApp3"), names());
    }

    private static int count(AddPiscesActivity add, int list) {
        // Counts adapter items, including those not laid out.
        return ((RecyclerView) add.findViewById(list)).getAdapter().getItemCount();
    }

    private static void pick(AddPiscesActivity add, int list, String name) {
        RecyclerView apps = add.findViewById(list);
        // Only laid-out children are searched, so the named app must be on screen; a miss clicks
        // nothing and the isFinishing check then fails.
        for (int i = 0; i < apps.getChildCount(); i++) {
            if (((TextView) apps.getChildAt(i).findViewById(R.id.tv_add_pisces_name)).getText().equals(name)) {
                apps.getChildAt(i).findViewById(R.id.ib_add).performClick();
            }
        }
        assertTrue(add.isFinishing());
        idle(1000);
    }

    /**
     * A tap passes the home-interstitial decision (an ad due on the day's first and every third launch); the
     * launch screen asks for the missing permission, starts the clone, counts it and closes.
     */
    @Test
    public void tapLaunchesAnInstalledClone() throws Exception {
        open("com.whatsapp");
        // Makes the cloned package request CAMERA; registering CAMERA as dangerous below means the
        // launch screen must ask for it at run time.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.whatsapp").requestedPermissions =
                new String[]{Manifest.permission.CAMERA};
        PermissionInfo camera = new PermissionInfo();
        camera.name = Manifest.permission.CAMERA;
        camera.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(app.getPackageManager()).addPermissionInfo(camera);
        List<Integer> adLaunches = new ArrayList<>();
        // Records the daily launch count each time the home-ad broadcast is sent, to show which
        // launches bring an ad.
        LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                adLaunches.add(AdManager3.getDailyCount(context, "type_launcher_pisces"));
            }
        }, new IntentFilter("show_home_ad"));

        // Tile 1 is the WhatsApp clone.
        tile(1).performClick();
        // Starts the activity the home screen launched within five seconds, here the launch
        // screen.
        LoadingActivity screen = (LoadingActivity) AppStarter.start(AppStarter.settle(home, 5000));
        tapInDialog(R.id.btn_dlg_first);
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // Consumes one recorded start left by the steps above, so later lookups see only new
        // starts.
        nextStarted();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Plays the system's answer: CAMERA granted, since 0 is PERMISSION_GRANTED.
        screen.onRequestPermissionsResult(1001, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertEquals("com.whatsapp", AppStarter.settle(screen, 5000).getComponent().getPackageName());
        assertTrue(waitFor(screen::isFinishing));
        // The first launch adds one to the total open count, the per-package count and the user-0
        // count.
        assertEquals(1, ConfigPrefs.getPiscesOpenCount(app));
        assertEquals(1, ConfigPrefs.getEachCount(app, "com.whatsapp"));
        assertEquals(1, ConfigPrefs.getCountFor(app, "com.whatsapp", 0));
        // Stays 0 for a user-0 launch; the placeholder test shows a user-1 launch raising it to 1.
        assertEquals(0, ConfigPrefs.getLaunchPiscesCountTrial(app));

        Intent next = null;
        // Launches 2 to 4 only go as far as the home screen's intent for the launch screen; each
        // one still passes the ad decision.
        for (int launch = 2; launch <= 4; launch++) {
            tile(1).performClick();
            next = AppStarter.settle(home, 5000);
            assertEquals("com.whatsapp", next.getStringExtra("extra_package_name"));
        }
        // Of daily counts 1 to 4, only 1 and 3 sent the ad broadcast.
        assertEquals(Arrays.asList(1, 3), adLaunches);

        // The engine may report the start at once: the launch screen listens before it can start the clone.
        ExecutorService background = ReflectionHelpers.getField(AdUtils.deferredManager, "executorService");
        ReflectionHelpers.setField(AdUtils.deferredManager, "executorService", MoreExecutors.newDirectExecutorService());
        try {
            screen = (LoadingActivity) AppStarter.start(next);
        } finally {
            ReflectionHelpers.setField(AdUtils.deferredManager, "executorService", background);
        }
        assertTrue(waitFor(screen::isFinishing));
        // The launch made through the direct executor is counted, taking the package's count to 2.
        assertEquals(2, ConfigPrefs.getEachCount(app, "com.whatsapp"));
    }

    /** The placeholder opens the launch screen in create mode; a quick install still launches the clone. */
    @Test
    public void placeholderCreatesTheThirdAccountAndLaunchesIt() throws Exception {
        open("com.whatsapp");
        // Tile 2 is the placeholder that follows the WhatsApp2 tile.
        tile(2).performClick();
        Intent create = AppStarter.settle(home, 5000);
        assertTrue(create.getBooleanExtra("extra_create", false));
        // The user-1 clone is installed and stored as installed before the launch screen starts,
        // the quick-install case.
        assertTrue(waitFor(() -> installed(1, "com.whatsapp")
                && DataSupport.isExist(MultiInfo.class, "userid = ? and install = ?", "1", "1")));
        LoadingActivity screen = (LoadingActivity) AppStarter.start(create);
        assertEquals("com.whatsapp", AppStarter.settle(screen, 5000).getComponent().getPackageName());
        assertTrue(waitFor(screen::isFinishing));
        assertEquals(1, ConfigPrefs.getCountFor(app, "com.whatsapp", 1));
        // A user-1 launch raises this counter, unlike the user-0 launch in the previous test.
        assertEquals(1, ConfigPrefs.getLaunchPiscesCountTrial(app));
    }

    /**
     * Without a subscription: a long press enters edit mode, a tap outside or Home leaves it; rename and drag
     * offer the upgrade screen instead; delete asks, then removes the clone from the engine and the grid.
     */
    @Test
    public void editModeDeletesAndOffersTheUpgrade() throws Exception {
        open("com.whatsapp", "org.telegram.messenger");
        // Tile 2 is Telegram2.
        press(2, 2);
        assertTrue(editing());
        // A tap on the backdrop outside the tiles leaves edit mode.
        view(R.id.del_bg).performClick();
        assertFalse(editing());
        press(2, 2);
        // The Home key reaches the app as ACTION_CLOSE_SYSTEM_DIALOGS.
        home.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        idle(100);
        assertFalse(editing());

        press(1, 1);
        home.findViewById(R.id.btn_edit_rename).performClick();
        // Kept to check, after the drag below, that the upgrade dialog is showing.
        Dialog premium = ShadowDialog.getLatestDialog();
        tapInDialog(R.id.btn_prompt_action);
        assertEquals(ProductActivity.class.getName(), nextStarted().getComponent().getClassName());
        press(1, 3);
        assertTrue(premium.isShowing());
        // The drag moved nothing, so the order is as before.
        assertEquals(Arrays.asList("Add app", "WhatsApp2", "Telegram2", "WhatsApp3"), names());

        press(2, 2);
        home.findViewById(R.id.btn_edit_delete).performClick();
        // The second button confirms the delete.
        tapInDialog(R.id.btn_dlg_second);
        assertFalse(installed(0, "org.telegram.messenger"));
        assertFalse(DataSupport.isExist(MultiInfo.class, "pkgname = ?", "org.telegram.messenger"));
        assertEquals(Arrays.asList("Add app", "WhatsApp2", "WhatsApp3"), names());
    }

    /** For a subscriber with the lifetime product: rename, a home-screen shortcut, a drag kept next start. */
    @Test
    public void subscriberRenamesPinsAShortcutAndDrags() throws Exception {
        ArrayList<String> picked = apps("com.whatsapp", "org.telegram.messenger");
        Clones.paid(true);
        controller = Clones.home(picked);
        home = controller.get();
        assertTrue(waitFor(() -> installed(0, "com.whatsapp") && installed(0, "org.telegram.messenger")));
        press(2, 2);
        home.findViewById(R.id.btn_edit_rename).performClick();
        idle(100);
        // The rename dialog is a fragment; the loop finds it and checks that its confirm button
        // was laid out with a width before typing the new name.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EditDialog) {
                assertTrue(fragment.getView().findViewById(R.id.btn_edit_confirm).getWidth() > 0);
                ((EditText) fragment.getView().findViewById(R.id.et_edit)).setText("Work");
                fragment.getView().findViewById(R.id.btn_edit_confirm).performClick();
            }
        }
        // Index 2 is the Telegram2 tile, now renamed.
        assertTrue(waitFor(() -> names().get(2).equals("Work")));

        press(2, 2);
        home.findViewById(R.id.btn_edit_shortcut).performClick();
        // The first shortcut tap shows a dialog, answered with its first button, before the
        // shortcut is asked for again.
        tapInDialog(R.id.btn_dlg_first);
        press(2, 2);
        home.findViewById(R.id.btn_edit_shortcut).performClick();
        ShortcutInfo pinned = home.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0);
        assertEquals("Work", pinned.getShortLabel());
        assertEquals("org.telegram.messenger", pinned.getIntent().getStringExtra("extra_package_name"));

        // Dragging tile 1 (WhatsApp2) past tile 3 moves it to the end: Work and WhatsApp3 each
        // move up one place.
        press(1, 3);
        assertEquals(Arrays.asList("Add app", "Work", "WhatsApp3", "WhatsApp2"), names());
        controller.pause().stop().destroy();
        controller = Clones.home(null);
        home = controller.get();
        assertEquals(Arrays.asList("Add app", "Work", "WhatsApp3", "WhatsApp2"), names());

        // A clone added after the drag shows last, and stays last next start.
        shadowOf(app).clearNextStartedActivities();
        tile(0).performClick();
        AddPiscesActivity add = (AddPiscesActivity) AppStarter.start(nextStarted());
        assertTrue(waitFor(() -> count(add, R.id.rv_recommend_pisces) > 0));
        pick(add, R.id.rv_recommend_pisces, "Messenger");
        assertTrue(waitFor(() -> installed(0, "com.facebook.orca")));
        List<String> order = Arrays.asList("Add app", "Work", "WhatsApp3", "WhatsApp2", "Messenger2");
        assertEquals(order, names());
        controller.pause().stop().destroy();
        controller = Clones.home(null);
        home = controller.get();
        assertEquals(order, names());

        // Deleted after a drag in the same edit: the dragged clone goes.
        press(1, 3);
        assertTrue(editing());
        home.findViewById(R.id.btn_edit_delete).performClick();
        tapInDialog(R.id.btn_dlg_second);
        assertEquals(Arrays.asList("Add app", "WhatsApp3", "WhatsApp2", "Messenger2"), names());
    }

    /** The guide, the permission tip after a failed launch, the remove-ads card, the third-account tip, the join card. */
    @Test
    public void guideTipsAndCards() throws Exception {
        open("com.whatsapp");
        assertEquals(View.VISIBLE, view(R.id.cl_pisces_guide).getVisibility());
        // A long click on the guide's hint dismisses the guide.
        view(R.id.tv_long_press).performLongClick();
        assertEquals(View.GONE, view(R.id.cl_pisces_guide).getVisibility());

        // With the last launch marked as failed, the next resume shows the auto-start permission
        // tip.
        PiscesPrefs.setLaunchPiscesSuccess(home, false);
        controller.pause().resume();
        idle(600);
        assertEquals(home.getString(R.string.permission_auto_start), ((TextView) view(R.id.tv_warn_tip)).getText());
        view(R.id.rl_permission).performClick();
        assertEquals(PermissionActivity.class.getName(), nextStarted().getComponent().getClassName());

        controller.pause().resume();
        idle(600);
        ViewPager pager = home.findViewById(R.id.vp_home);
        // Leaving the clone tab and coming back, then idling over a second, brings up the
        // remove-ads card.
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(1, false);
        idle(1100);
        view(R.id.rv_free).performClick();
        // The card's tap opens a purchase screen with subscription type sub_ad.
        assertEquals("sub_ad", nextStarted().getStringExtra("extra_subs_type"));

        // One recorded open and a successful last launch make the resume show the third-account
        // tip on tile 2 and mark it done in Once.
        ConfigPrefs.incrementPiscesOpenCount(home);
        PiscesPrefs.setLaunchPiscesSuccess(home, true);
        controller.pause().resume();
        idle(600);
        assertTrue(Once.beenDone("show_multi_tips"));
        assertEquals(View.VISIBLE, tile(2).findViewById(R.id.tv_multi_tips).getVisibility());

        // With paid set to false the join card shows; after the join tap the next resume hides it.
        Clones.paid(false);
        controller.pause().resume();
        assertEquals(View.VISIBLE, view(R.id.rl_join).getVisibility());
        view(R.id.btn_join).performClick();
        controller.pause().resume();
        assertEquals(View.GONE, view(R.id.rl_join).getVisibility());
    }
}
