/*
 * Tests the main screen's shortcuts tab, built from saved LocalAppInfo rows and the open counts
 * kept in ConfigPrefs. shortcut is the shared fixture, also used by the search tests: it saves an
 * installed row with a small icon, sets the row's open count and adds that count to the running
 * total. openHome opens the main screen and waits for the expected row count, and tapFirstRow
 * reports whether a tap on the first row started a screen or showed a dialog. The tests cover the
 * rows and the total, the one-time empty-state offer, delete mode and its four ways out, and the
 * lock tip shown at two opens.
 */
package multipleaccounts.cloneapp.ui.fragment;

import multipleaccounts.cloneapp.AppTest;

import static multipleaccounts.cloneapp.AppStarter.*;
import static org.junit.Assert.*;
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

import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Date;

import ads.AppLockPrefs;
import ads.ConfigPrefs;
import jonathanfinerty.once.Once;
import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.model.LocalAppInfo;
import multipleaccounts.cloneapp.view.RingProgressBar;

/**
 * The shortcuts tab: its rows and totals, the empty state, deleting a shortcut, and the app-lock tip.
 */
public class HomeFragmentTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read once per test instance; shortcut adds the open count to it to order the last-open
     * times.
     */
    private final long now = System.currentTimeMillis();
    private Activity home;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        preparePhone();
    }

    /** A shortcut opened {@code opens} times (the more, the later), its opens added to the total. */
    public static LocalAppInfo shortcut(String pkg, String name, int opens, long lastOpen) {
        LocalAppInfo info = new LocalAppInfo();
        info.setPkg(pkg);
        info.setAppName(name);
        info.setInstall(true);
        info.setAppIcon(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // lastOpen plus opens in milliseconds makes a shortcut with more opens the more recent
        // one; with no opens the time stays null, which the row shows as a dash.
        info.setLastOpenTime(opens > 0 ? new Date(lastOpen + opens) : null);
        info.save();
        Application app = RuntimeEnvironment.getApplication();
        ConfigPrefs.setIntValue(app, pkg, opens);
        // The total is read and increased, not overwritten, so each call adds to what earlier
        // calls stored.
        ConfigPrefs.setAppOpenTotalCount(app, ConfigPrefs.getAppOpenTotalCount(app) + opens);
        return info;
    }

    private void openHome(int rows) throws Exception {
        home = start(screen("HomeActivity"));
        list = home.findViewById(R.id.rv_home);
        assertTrue(until(() -> list.getChildCount() == rows, 5000));
    }

    /** The screen a tap on the first row opens, or "tip" when a dialog shows instead. */
    private String tapFirstRow() throws Exception {
        // Clears earlier starts and counts the dialogs already shown, so whichever appears first
        // within 5000 ms, a new start or a new dialog, decides the answer.
        shadowOf(app).clearNextStartedActivities();
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(list.getChildAt(0).findViewById(R.id.ll_left));
        assertTrue(until(() -> shadowOf(app).peekNextStartedActivity() != null
                || ShadowDialog.getShownDialogs().size() > dialogs, 5000));
        // A new dialog wins even if a start was also queued.
        return dialogs < ShadowDialog.getShownDialogs().size() ? "tip" : nextScreen();
    }

    @Test
    public void listsEachShortcutWithItsOpensShareAndLastOpen() throws Exception {
        shortcut("com.whatsapp", "WhatsApp", 2, now);
        shortcut("org.telegram.messenger", "Telegram", 1, now);
        shortcut("com.spotify.music", "Spotify", 0, now);
        openHome(3);
        // The total is the 2 + 1 + 0 opens added by the three shortcut calls.
        assertEquals("Apps opened 3 times in all", text(home.getWindow().getDecorView(), R.id.tv_total_count));
        // The share of all opens, cut to a whole percent.
        String[][] rows = {{"WhatsApp", "2x", "66"}, {"Telegram", "1x", "33"}, {"Spotify", "0", "0"}};
        // WhatsApp's 2 of 3 opens is 66.6 percent, cut to 66, and Telegram's 1 of 3 is 33.
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], text(row, R.id.tv_local_app_name));
            assertEquals(rows[i][1], text(row, R.id.tv_use_count));
            assertEquals(rows[i][2], "" + ((RingProgressBar) row.findViewById(R.id.pb_percent)).getProgress());
        }
        assertTrue(text(list.getChildAt(0), R.id.tv_last_use_time).matches("\\d\\d:\\d\\d:\\d\\d"));
        // The shortcut never opened shows the dash instead of a time.
        assertEquals("——", text(list.getChildAt(2), R.id.tv_last_use_time));
    }

    @Test
    public void emptyListOffersToAddAnAppOnce() throws Exception {
        openHome(0);
        assertTrue(home.findViewById(R.id.tv_empty).isShown());
        // The offer appears only after a delay, so the clock moves 1100 ms before the dialog is
        // read; its first button opens the search screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        shadowOf(app).clearNextStartedActivities();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_first));
        assertEquals("SearchActivity", nextScreen());

        // Opening the still empty tab again and waiting as long adds no dialog, so the offer is
        // made once.
        int shown = ShadowDialog.getShownDialogs().size();
        openHome(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void deleteModeAsksThenRemovesTheRowAndItsOpensOrLeaves() throws Exception {
        LocalAppInfo whatsapp = shortcut("com.whatsapp", "WhatsApp", 3, now);
        shortcut("org.telegram.messenger", "Telegram", 1, now);
        openHome(2);
        // An open counted with no reload of the tab (an app with no launch intent) stays in the total.
        assertNull(settle(start(screen("LauncherActivity").putExtra("MODEL_PKG_NAME_ARGUMENT", "com.gone.app")), 5000));
        View delete = home.findViewById(R.id.tv_home_del);
        View dim = home.findViewById(R.id.del_bg);
        // No, a tap outside and the Home key each leave the mode.
        for (int way = 0; way < 4; way++) {
            // Way 0 answers Yes, way 1 answers No, way 2 touches the dim background and way 3
            // sends the Home-key broadcast; only way 0 removes a row, so two rows become one and
            // stay one.
            list.getChildAt(0).findViewById(R.id.ll_left).performLongClick();
            assertTrue(delete.isShown() && dim.isShown() && MApp.editModeOpen);
            if (way < 2) {
                tap(delete);
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertEquals("Delete WhatsApp?", text(dialog.getWindow().getDecorView(), R.id.tv_dlg_title));
                tap(dialog.findViewById(way == 0 ? R.id.btn_dlg_first : R.id.btn_dlg_second));
            } else if (way == 2) {
                dim.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            } else {
                app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
                // The broadcast is delivered on the main looper, which is idled before the check.
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Each way must hide the delete bar and the dim and clear the shared edit flag.
            assertTrue(until(() -> !delete.isShown() && !dim.isShown() && !MApp.editModeOpen, 5000));
            assertEquals(way == 0 ? 2 : 1, list.getChildCount());
        }
        // Yes removed WhatsApp and its opens.
        assertEquals("Telegram", text(list.getChildAt(0), R.id.tv_local_app_name));
        assertEquals("Apps opened 2 times in all", text(home.getWindow().getDecorView(), R.id.tv_total_count));
        assertEquals(2, ConfigPrefs.getAppOpenTotalCount(app));
        assertEquals(0, ConfigPrefs.getIntValue(app, "com.whatsapp"));
        // The row is kept but marked as not installed, and its per-app count is reset to 0.
        assertFalse(DataSupport.find(LocalAppInfo.class, whatsapp.getId()).isInstall());
    }

    @Test
    public void atTwoOpensWithoutALockATipOffersTheGestureOnce() throws Exception {
        shortcut("com.whatsapp", "WhatsApp", 3, now);
        openHome(1);
        // The tip depends on the total: with the 3 stored opens the tap launches, and with the
        // total set to 2 the tap shows the tip instead.
        assertEquals("LauncherActivity", tapFirstRow());
        ConfigPrefs.setAppOpenTotalCount(app, 2);
        assertEquals("tip", tapFirstRow());
        // The tip's action opens gesture creation with the create flag; after that the tip is done
        // and taps launch again.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_action));
        assertTrue(shadowOf(app).peekNextStartedActivity().getBooleanExtra("extra_create_gesture", false));
        assertEquals("CreateGestureActivity", nextScreen());
        assertEquals("LauncherActivity", tapFirstRow());

        // Clearing the once-only flag does not bring the tip back while a gesture lock is set.
        Once.clearDone("show_home_lock_dialog");
        AppLockPrefs.setCreateGestureLock(app, true);
        assertEquals("LauncherActivity", tapFirstRow());
    }
}
