/*
 * Checks the notifications NotificationHelper posts. The ongoing rank notification, with id 1,
 * lists the most-opened shortcuts and clones with unread counts, and each row opens
 * LauncherActivity. The premium offer, with id 20, comes on some usage days only.
 * EngineNotifications shadows the engine's notification source and carries the unread count; Rows
 * seeds shortcuts and clones; AppStarter prepares the phone and starts screens. The rank tests
 * poll until a new rank notification is posted.
 */
package ads;

import multipleaccounts.cloneapp.AppTest;

import static multipleaccounts.cloneapp.Rows.cloned;
import static multipleaccounts.cloneapp.Rows.shortcut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import multipleaccounts.cloneapp.AppStarter;
import multipleaccounts.cloneapp.EngineNotifications;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.ui.activity.HomeActivity;
import multipleaccounts.cloneapp.ui.activity.LauncherActivity;

@Config(shadows = EngineNotifications.class, instrumentedPackages = "com.xd.pisces.client.ipc")
public class NotificationHelperTest extends AppTest {
    private static final long DAY = 86400000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);

    @Before
    public void setUp() {
        for (String prefs : new String[]{"config_prefer", "ad_prefer", "notify_prefer"}) {
            PreferenceHelper.getPrefs(prefs).edit().clear().commit();
        }
        // The shadow's unread count is static, so it is reset here to keep one test's value out of
        // the next.
        EngineNotifications.unread = 0;
        AppStarter.preparePhone();
    }

    /** Waits for a rank notification other than {@code before}. */
    private Notification nextRank(Notification before) throws InterruptedException {
        // Polls up to 200 times, 20 ms apart, about four seconds in all, and returns null if
        // nothing new is posted.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Notification now = shadowOf(nm).getNotification(1);
            // Comparing by identity catches a repost even when its content is unchanged.
            if (now != null && now != before) {
                return now;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Taps each row of the notification; returns what each opened. */
    private List<Intent> tapRows(Notification n) {
        // The RemoteViews are inflated into a throwaway FrameLayout so their rows can be clicked
        // like real views.
        ViewGroup rows = n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.ll_container);
        List<Intent> opened = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).findViewById(R.id.rl_item).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Each click is expected to start one activity, read off in turn, so the list lines up
            // with the rows.
            opened.add(shadowOf(app).getNextStartedActivity());
        }
        return opened;
    }

    private void setUsageDays(int days) {
        PreferenceHelper.getPrefs("ad_prefer").edit()
                .putLong("install_date", System.currentTimeMillis() - days * DAY - DAY / 2).commit();
    }

    @Test
    public void tabsRefreshPostOneOngoingNotificationOfTheMostOpened() throws Exception {
        shortcut("org.telegram.messenger", 9, 0);
        shortcut("com.facebook.orca", 5, 0);
        cloned("com.whatsapp", 0, 7);
        Activity home = AppStarter.start(new Intent(app, HomeActivity.class));
        AppStarter.settle(home, 2000);

        // A package change refreshes both tabs at once; each posts the notification again.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("refresh_data"));
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("refresh_pisces_data"));
        Notification rank = nextRank(shadowOf(nm).getNotification(1));
        // The notification cannot be swiped away, and tapping its body opens HomeActivity.
        assertTrue((rank.flags & Notification.FLAG_NO_CLEAR) != 0);
        Intent body = shadowOf(rank.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), body.getComponent().getClassName());
        nextRank(rank);
        // After the second repost there is still one active notification, so each refresh replaces
        // id 1 rather than adding a notification.
        assertEquals(1, nm.getActiveNotifications().length);
        // Two shortcuts with opens and one clone give three rows.
        assertEquals(3, tapRows(shadowOf(nm).getNotification(1)).size());
    }

    @Test
    public void rankRowsAreTheFiveMostOpenedWithUnreadCountsAndOnlyLaunchableClones() throws Exception {
        shortcut("org.telegram.messenger", 9, 0);
        shortcut("com.facebook.orca", 5, 0);
        // Equal counts: the more recently opened first.
        shortcut("com.android.chrome", 2, 1000);
        shortcut("com.whatsapp", 2, 2000);
        shortcut("com.spotify.music", 0, 0);
        cloned("com.whatsapp", 0, 7);
        cloned("com.whatsapp", 1, 7);
        // A clone whose app the phone no longer has: the engine can't launch it.
        cloned("com.viber.voip", 0, 8);
        EngineNotifications.unread = 3;

        NotificationHelper.showRankNotification(app);
        Notification rank = nextRank(null);
        ViewGroup rows = rank.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.ll_container);
        // Row 0, a shortcut, hides its number, while row 1, the clone, shows the engine's unread
        // count of 3.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.tv_num).getVisibility());
        assertEquals("3", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_num)).getText());

        List<Intent> opened = tapRows(rank);
        // There are four rows. The clone whose app is gone has none, and only one row for the
        // cloned package carries extra_is_pisces, so the clone of user 1 is not listed.
        assertEquals(4, opened.size());
        String[] pkgs = {"org.telegram.messenger", "com.whatsapp", "com.facebook.orca", "com.whatsapp"};
        for (int i = 0; i < pkgs.length; i++) {
            assertEquals(LauncherActivity.class.getName(), opened.get(i).getComponent().getClassName());
            assertEquals(pkgs[i], opened.get(i).getStringExtra("MODEL_PKG_NAME_ARGUMENT"));
            assertEquals(i == 1, opened.get(i).getBooleanExtra("extra_is_pisces", false));
        }
        // Shortcut rows carry an app_id above 0, while the clone row carries its package's launch
        // intent in KEY_INTENT.
        assertTrue(opened.get(0).getLongExtra("app_id", 0) > 0);
        Intent launch = opened.get(1).getParcelableExtra("KEY_INTENT");
        assertEquals("com.whatsapp", launch.getComponent().getPackageName());
    }

    @Test
    public void premiumOfferComesOnceEachOnUsageDaysOneThreeAndSeven() {
        // The two arrays are paired by index. Repeated days test that the offer comes once per
        // day, and days 0, 2, 5 and 8 never show it.
        int[] days = {0, 1, 1, 2, 3, 3, 5, 7, 7, 8};
        boolean[] shown = {false, true, false, false, true, false, false, true, false, false};
        for (int i = 0; i < days.length; i++) {
            // Cancelling first means any notification found afterwards was posted by this call.
            nm.cancelAll();
            setUsageDays(days[i]);
            NotificationHelper.showVipNotification(app);
            assertEquals("day " + days[i], shown[i], shadowOf(nm).getNotification(20) != null);
        }
        // Three offers shown in ten calls are counted in NotifyPrefs.
        assertEquals(3, NotifyPrefs.getVipShowCount(app));
    }
}
