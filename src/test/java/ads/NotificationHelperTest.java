package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xd.pisces.client.core.Pisces;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import multipleaccounts.cloneapp.AppStarter;
import multipleaccounts.cloneapp.EngineNotifications;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.model.LocalAppInfo;
import multipleaccounts.cloneapp.model.MultiInfo;
import multipleaccounts.cloneapp.ui.activity.HomeActivity;
import multipleaccounts.cloneapp.ui.activity.LauncherActivity;
import multipleaccounts.cloneapp.ui.activity.ProductActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineNotifications.class, instrumentedPackages = "com.xd.pisces.client.ipc")
public class NotificationHelperTest {
    private static final long DAY = 86400000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);

    @Before
    public void setUp() {
        for (String prefs : new String[]{"config_prefer", "ad_prefer", "notify_prefer"}) {
            PreferenceHelper.getPrefs(prefs).edit().clear().commit();
        }
        EngineNotifications.unread = 0;
        AppStarter.preparePhone();
    }

    private static Bitmap icon() {
        return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    }

    private void shortcut(String pkg, int opens) {
        shortcut(pkg, opens, 0);
    }

    private void shortcut(String pkg, int opens, long lastOpen) {
        LocalAppInfo info = new LocalAppInfo();
        info.setLastOpenTime(new Date(lastOpen));
        info.setPkg(pkg);
        info.setAppName(pkg);
        info.setAppIcon(icon());
        info.setInstall(true);
        info.save();
        ConfigPrefs.setIntValue(app, pkg, opens);
    }

    private void clone(String pkg, int userId, int opens) {
        Pisces.get().installPackage("/data/app/" + pkg + "/base.apk", 0);
        MultiInfo info = new MultiInfo();
        info.setPkgName(pkg);
        info.setAppName(pkg);
        info.setAppIcon(icon());
        info.setUserId(userId);
        info.setType(2);
        info.setInstall(true);
        info.save();
        ConfigPrefs.setEachCount(app, pkg, opens);
    }

    /** Waits for a rank notification other than {@code before}. */
    private Notification nextRank(Notification before) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Notification now = shadowOf(nm).getNotification(1);
            if (now != null && now != before) {
                return now;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Taps each row of the notification; returns what each opened. */
    private List<Intent> tapRows(Notification n) {
        ViewGroup rows = n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.ll_container);
        List<Intent> opened = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).findViewById(R.id.rl_item).performClick();
            shadowOf(Looper.getMainLooper()).idle();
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
        shortcut("org.telegram.messenger", 9);
        shortcut("com.facebook.orca", 5);
        clone("com.whatsapp", 0, 7);
        Activity home = AppStarter.start(new Intent(app, HomeActivity.class));
        AppStarter.settle(home, 2000);

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("refresh_data"));
        Notification rank = nextRank(shadowOf(nm).getNotification(1));
        assertNotNull(rank);
        assertTrue((rank.flags & Notification.FLAG_NO_CLEAR) != 0);
        Intent body = shadowOf(rank.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), body.getComponent().getClassName());
        List<Intent> rows = tapRows(rank);
        assertEquals(3, rows.size());
        assertEquals("org.telegram.messenger", rows.get(0).getStringExtra("MODEL_PKG_NAME_ARGUMENT"));
        assertEquals("com.whatsapp", rows.get(1).getStringExtra("MODEL_PKG_NAME_ARGUMENT"));
        assertEquals("com.facebook.orca", rows.get(2).getStringExtra("MODEL_PKG_NAME_ARGUMENT"));

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("refresh_pisces_data"));
        Notification again = nextRank(rank);
        assertNotNull(again);
        assertEquals(1, nm.getActiveNotifications().length);
        assertEquals(3, tapRows(again).size());
    }

    @Test
    public void rankRowsAreTheFiveMostOpenedWithUnreadCountsAndOnlyLaunchableClones() throws Exception {
        shortcut("org.telegram.messenger", 9);
        shortcut("com.facebook.orca", 5);
        // Equal counts: the more recently opened first.
        shortcut("com.android.chrome", 2, 1000);
        shortcut("com.whatsapp", 2, 2000);
        shortcut("com.spotify.music", 0);
        clone("com.whatsapp", 0, 7);
        clone("com.whatsapp", 1, 7);
        // A clone whose app the phone no longer has: the engine can't launch it.
        clone("com.viber.voip", 0, 8);
        EngineNotifications.unread = 3;

        NotificationHelper.showRankNotification(app);
        Notification rank = nextRank(null);
        View first = rank.contentView.apply(app, new FrameLayout(app));
        ViewGroup rows = first.findViewById(R.id.ll_container);
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.tv_num).getVisibility());
        assertEquals("3", ((android.widget.TextView) rows.getChildAt(1).findViewById(R.id.tv_num)).getText());

        List<Intent> opened = tapRows(rank);
        assertEquals(4, opened.size());
        Intent app1 = opened.get(0);
        assertEquals(LauncherActivity.class.getName(), app1.getComponent().getClassName());
        assertEquals("org.telegram.messenger", app1.getStringExtra("MODEL_PKG_NAME_ARGUMENT"));
        assertEquals(false, app1.getBooleanExtra("extra_is_pisces", true));
        assertTrue(app1.getLongExtra("app_id", 0) > 0);
        Intent clone = opened.get(1);
        assertEquals("com.whatsapp", clone.getStringExtra("MODEL_PKG_NAME_ARGUMENT"));
        assertTrue(clone.getBooleanExtra("extra_is_pisces", false));
        Intent launch = clone.getParcelableExtra("KEY_INTENT");
        assertEquals("com.whatsapp", launch.getComponent().getPackageName());
        assertEquals("com.facebook.orca", opened.get(2).getStringExtra("MODEL_PKG_NAME_ARGUMENT"));
        assertEquals("com.whatsapp", opened.get(3).getStringExtra("MODEL_PKG_NAME_ARGUMENT"));
    }

    @Test
    public void homeScreenOffersPremiumOnTheFirstUsageDay() throws Exception {
        setUsageDays(1);
        AppStarter.start(new Intent(app, HomeActivity.class));
        Notification offer = shadowOf(nm).getNotification(20);
        Intent opens = shadowOf(offer.contentIntent).getSavedIntent();
        assertEquals(ProductActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("sub_multi", opens.getStringExtra("extra_subs_type"));
        assertEquals(1, NotifyPrefs.getVipShowCount(app));
    }

    @Test
    public void premiumOfferComesOnceEachOnUsageDaysOneThreeAndSeven() {
        int[] days = {0, 1, 1, 2, 3, 3, 5, 7, 7, 8};
        boolean[] shown = {false, true, false, false, true, false, false, true, false, false};
        for (int i = 0; i < days.length; i++) {
            nm.cancelAll();
            setUsageDays(days[i]);
            NotificationHelper.showVipNotification(app);
            assertEquals("day " + days[i], shown[i], shadowOf(nm).getNotification(20) != null);
        }
        assertEquals(3, NotifyPrefs.getVipShowCount(app));
    }
}
