package multipleaccounts.cloneapp.ui.fragment;

import static multipleaccounts.cloneapp.AppStarter.start;
import static multipleaccounts.cloneapp.AppStarter.tap;
import static multipleaccounts.cloneapp.AppStarter.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Date;

import ads.AppLockPrefs;
import jonathanfinerty.once.Once;
import ads.ConfigPrefs;
import multipleaccounts.cloneapp.AppStarter;
import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.model.LocalAppInfo;
import multipleaccounts.cloneapp.ui.activity.CreateGestureActivity;
import multipleaccounts.cloneapp.ui.activity.HomeActivity;
import multipleaccounts.cloneapp.ui.activity.LauncherActivity;
import multipleaccounts.cloneapp.ui.activity.SearchActivity;
import multipleaccounts.cloneapp.view.RingProgressBar;

/**
 * The shortcuts tab: its rows and totals, the empty state, deleting a shortcut, and the app-lock tip.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity home;
    private RecyclerView list;
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        AppStarter.preparePhone();
        AppStarter.freshProcess();
    }

    /** Adds a shortcut opened {@code opens} times (never, when 0; the more, the later) and adds them to the total. */
    private LocalAppInfo shortcut(String pkg, String name, int opens) {
        LocalAppInfo info = new LocalAppInfo();
        info.setPkg(pkg);
        info.setAppName(name);
        info.setInstall(true);
        info.setAppIcon(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        info.setOpenCount(opens);
        info.setLastOpenTime(opens > 0 ? new Date(now + opens) : null);
        info.save();
        ConfigPrefs.setIntValue(app, pkg, opens);
        ConfigPrefs.setAppOpenTotalCount(app, ConfigPrefs.getAppOpenTotalCount(app) + opens);
        return info;
    }

    private void openHome(int rows) throws Exception {
        home = start(new Intent(app, HomeActivity.class));
        list = home.findViewById(R.id.rv_home);
        assertTrue(until(() -> list.getChildCount() == rows, 5000));
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEachShortcutWithItsOpensShareAndLastOpen() throws Exception {
        shortcut("com.whatsapp", "WhatsApp", 2);
        shortcut("org.telegram.messenger", "Telegram", 1);
        shortcut("com.spotify.music", "Spotify", 0);
        openHome(3);
        assertEquals("Apps opened 3 times in all", text(R.id.tv_total_count));
        // The share of all opens, cut to a whole percent.
        String[][] rows = {{"WhatsApp", "2x", "66"}, {"Telegram", "1x", "33"}, {"Spotify", "0", "0"}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], text(row, R.id.tv_local_app_name));
            assertEquals(rows[i][1], text(row, R.id.tv_use_count));
            assertEquals(Integer.parseInt(rows[i][2]), ((RingProgressBar) row.findViewById(R.id.pb_percent)).getProgress());
        }
        assertTrue(text(list.getChildAt(0), R.id.tv_last_use_time).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("——", text(list.getChildAt(2), R.id.tv_last_use_time));
    }

    @Test
    public void emptyListOffersToAddAnAppOnce() throws Exception {
        openHome(0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_empty).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        shadowOf(app).clearNextStartedActivities();
        tap(dialog.findViewById(R.id.btn_dlg_first));
        assertEquals(SearchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        int shown = ShadowDialog.getShownDialogs().size();
        openHome(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void deleteModeAsksThenRemovesTheRowAndItsOpensOrLeaves() throws Exception {
        LocalAppInfo whatsapp = shortcut("com.whatsapp", "WhatsApp", 3);
        shortcut("org.telegram.messenger", "Telegram", 1);
        openHome(2);
        View delete = home.findViewById(R.id.tv_home_del);
        View dim = home.findViewById(R.id.del_bg);

        // No, a tap outside and the Home key each leave the mode.
        for (int way = 0; way < 3; way++) {
            list.getChildAt(0).findViewById(R.id.ll_left).performLongClick();
            assertEquals(View.VISIBLE, delete.getVisibility());
            assertTrue(MApp.sAppVisible);
            if (way == 0) {
                tap(delete);
                tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_first));
            } else if (way == 1) {
                dim.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            } else {
                app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(View.GONE, delete.getVisibility());
            assertEquals(View.GONE, dim.getVisibility());
            assertFalse(MApp.sAppVisible);
        }
        assertEquals(2, list.getChildCount());

        list.getChildAt(0).findViewById(R.id.ll_left).performLongClick();
        tap(delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Delete WhatsApp?", ((TextView) dialog.findViewById(R.id.tv_dlg_title)).getText().toString());
        tap(dialog.findViewById(R.id.btn_dlg_second));
        assertTrue(until(() -> list.getChildCount() == 1, 5000));
        assertEquals("Telegram", text(list.getChildAt(0), R.id.tv_local_app_name));
        assertEquals("Apps opened 1 times in all", text(R.id.tv_total_count));
        assertEquals(1, ConfigPrefs.getAppOpenTotalCount(app));
        assertEquals(0, ConfigPrefs.getIntValue(app, "com.whatsapp"));
        assertFalse(DataSupport.find(LocalAppInfo.class, whatsapp.getId()).isInstall());
        assertEquals(View.GONE, delete.getVisibility());
    }

    private String tapFirstRow() throws Exception {
        shadowOf(app).clearNextStartedActivities();
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(list.getChildAt(0).findViewById(R.id.ll_left));
        assertTrue(until(() -> shadowOf(app).peekNextStartedActivity() != null
                || ShadowDialog.getShownDialogs().size() > dialogs, 5000));
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? "tip" : next.getComponent().getClassName();
    }

    @Test
    public void atTwoOpensWithoutALockATipOffersTheGestureOnce() throws Exception {
        shortcut("com.whatsapp", "WhatsApp", 3);
        openHome(1);
        String launcher = LauncherActivity.class.getName();
        assertEquals(launcher, tapFirstRow());
        ConfigPrefs.setAppOpenTotalCount(app, 2);
        assertEquals("tip", tapFirstRow());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_action));
        Intent gesture = shadowOf(app).getNextStartedActivity();
        assertEquals(CreateGestureActivity.class.getName(), gesture.getComponent().getClassName());
        assertTrue(gesture.getBooleanExtra("extra_create_gesture", false));
        assertEquals(launcher, tapFirstRow());

        Once.clearDone("show_home_lock_dialog");
        AppLockPrefs.setCreateGestureLock(app, true);
        assertEquals(launcher, tapFirstRow());
    }
}
