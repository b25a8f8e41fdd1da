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

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.xd.pisces.client.core.Pisces;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import multipleaccounts.cloneapp.Clones;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.adapter.MultiAcAdapter;
import multipleaccounts.cloneapp.model.MultiInfo;
import multipleaccounts.cloneapp.ui.activity.AddPiscesActivity;
import multipleaccounts.cloneapp.ui.activity.HomeActivity;
import multipleaccounts.cloneapp.ui.activity.ProductActivity;
import multipleaccounts.cloneapp.view.EditDialog;

import org.litepal.crud.DataSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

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
