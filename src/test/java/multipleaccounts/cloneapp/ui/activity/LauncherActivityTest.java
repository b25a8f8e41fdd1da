/*
 * Robolectric tests of the launch screen that sits between a tap and the app being opened. The
 * first test goes from a home shortcut through the launch screen to the app. It checks the open
 * counts kept in the database and in ConfigPrefs, a delay of at least half a second, and the
 * lock-only count. The second test opens a clone from the rank notification and checks that it
 * goes to the loading screen with the right user, and that the daily launcher count is raised.
 * Waiting, tapping and reading text use polling helpers from AppStarter and Clones.
 */
package multipleaccounts.cloneapp.ui.activity;

import multipleaccounts.cloneapp.AppTest;

import static multipleaccounts.cloneapp.AppStarter.*;
import static multipleaccounts.cloneapp.ui.fragment.HomeFragmentTest.shortcut;
import static org.junit.Assert.*;
import static multipleaccounts.cloneapp.Clones.apps;
import static multipleaccounts.cloneapp.Clones.home;
import static multipleaccounts.cloneapp.Clones.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xd.pisces.client.core.Pisces;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;

import ads.AdManager3;
import ads.AppLockPrefs;
import ads.ConfigPrefs;
import ads.NotificationHelper;
import multipleaccounts.cloneapp.AppStarter;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.model.LocalAppInfo;

/**
 * Opening a shortcut: the launch screen counts the open and starts the app itself.
 */
public class LauncherActivityTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aShortcutTapCountsTheOpenWaitsThenStartsTheApp() throws Exception {
        preparePhone();
        // After the tap below, the stored row's open count reads 5.
        LocalAppInfo info = shortcut("com.whatsapp", "WhatsApp", 4, 0);
        RecyclerView list = start(screen("HomeActivity")).findViewById(R.id.rv_home);
        // The home list fills asynchronously, so the test polls for up to 5 seconds for its one
        // row.
        assertTrue(until(() -> list.getChildCount() == 1, 5000));
        shadowOf(app).clearNextStartedActivities();
        tap(list.getChildAt(0).findViewById(R.id.ll_left));
        assertTrue(until(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        Intent open = shadowOf(app).getNextStartedActivity();
        // The open is counted in the database by the tap, before the launch screen runs.
        assertEquals(5, DataSupport.find(LocalAppInfo.class, info.getId()).getOpenCount());

        long before = System.currentTimeMillis();
        Activity launcher = start(open);
        assertEquals("WhatsApp", text(launcher.getWindow().getDecorView(), R.id.tv_app_name));
        assertEquals("5", text(launcher.getWindow().getDecorView(), R.id.tv_start_count));
        // `settle` waits up to 5 seconds and gives back the intent the screen started, or null if
        // it started none.
        Intent next = settle(launcher, 5000);
        // The screen holds for at least 500 ms of wall time before starting the app.
        assertTrue(System.currentTimeMillis() - before >= 500);
        assertEquals("com.whatsapp.MainActivity", next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        // Per-package and total counts both reach 5; the lock-only count stays 0 while no gesture
        // lock is set.
        assertEquals(5, ConfigPrefs.getIntValue(app, "com.whatsapp"));
        assertEquals(5, ConfigPrefs.getAppOpenTotalCount(app));
        assertEquals(0, ConfigPrefs.getOpenCountIsLock(app));

        // Under the lock the open is counted once more; an app with no launch intent only closes the screen.
        AppLockPrefs.setCreateGestureLock(app, true);
        // The same intent is reused with a package that has no launch intent.
        launcher = start(new Intent(open).putExtra("MODEL_PKG_NAME_ARGUMENT", "com.gone.app"));
        assertNull(settle(launcher, 5000));
        assertTrue(launcher.isFinishing());
        // This open adds 1 to the new package, raises the total from 5 to 6, and, under the lock,
        // raises the lock count from 0 to 1.
        assertEquals(1, ConfigPrefs.getIntValue(app, "com.gone.app"));
        assertEquals(6, ConfigPrefs.getAppOpenTotalCount(app));
        assertEquals(1, ConfigPrefs.getOpenCountIsLock(app));
    }

    /** The clone's entry in the rank notification opens the launch screen for that clone. */
    @Test
    public void rankNotificationEntryOpensTheCloneLaunchScreen() throws Exception {
        home(apps("com.whatsapp"));
        // Polls until the clone is installed for user 0.
        assertTrue(waitFor(() -> Pisces.get().isAppInstalledAsUser(0, "com.whatsapp")));
        NotificationHelper.showRankNotification(app);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertTrue(waitFor(() -> shadowOf(notifications).getNotification(1) != null));
        // The notification's remote views are inflated into a parent so that their entries can be
        // clicked.
        ViewGroup rank = (ViewGroup) shadowOf(notifications).getNotification(1).contentView.apply(app, new FrameLayout(app));
        ViewGroup entries = rank.findViewById(R.id.ll_container);
        for (int i = 0; i < entries.getChildCount(); i++) {
            // Only entries with a visible clone marker are clicked; that click starts the clone's
            // launch screen.
            if (entries.getChildAt(i).findViewById(R.id.fl_pisces).getVisibility() == View.VISIBLE) {
                entries.getChildAt(i).performClick();
            }
        }
        Intent entry = shadowOf(app).getNextStartedActivity();
        assertTrue(entry.getBooleanExtra("extra_is_pisces", false));
        // A clone entry goes straight to the loading screen with type 3 and closes the launch
        // screen.
        LauncherActivity launcher = (LauncherActivity) AppStarter.start(entry);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("com.whatsapp", launch.getStringExtra("extra_package_name"));
        assertEquals(3, launch.getIntExtra("extra_type", 0));
        assertTrue(launcher.isFinishing());
        // Each clone launch from here raises the daily count under `type_launcher_pisces`.
        assertEquals(1, AdManager3.getDailyCount(app, "type_launcher_pisces"));
        // A default of -1 makes a missing user extra fail instead of reading as user 0.
        assertEquals(0, launch.getIntExtra("KEY_USER", -1));

        // A clone of another user goes to the launch screen with its own user.
        AppStarter.start(new Intent(entry).putExtra("KEY_USER", 1));
        // The `KEY_USER` extra of the entry is passed through to the loading screen unchanged.
        assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("KEY_USER", -1));
    }
}
