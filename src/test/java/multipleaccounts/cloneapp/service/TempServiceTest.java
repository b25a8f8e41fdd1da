/*
 * Checks the background service the splash starts and the reminders it posts when the screen turns
 * on. Engine notifications come from the EngineNotifications shadow through its static unread
 * count. screenOn clears posted notifications, sends ACTION_SCREEN_ON, drains the main looper and
 * reads notification 21, so each call sees only what that one broadcast posted. The reminder test
 * walks the time rules in order using the last-open and last-push times stored in ConfigPrefs. The
 * last test follows a clone's launch and finish through MApp.launchTime and the Analytics log.
 */
package multipleaccounts.cloneapp.service;

import multipleaccounts.cloneapp.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.xd.pisces.client.core.AppStatusListener;
import com.xd.pisces.client.core.Pisces;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import ads.ConfigPrefs;
import ads.PreferenceHelper;
import multipleaccounts.cloneapp.AppStarter;
import multipleaccounts.cloneapp.EngineNotifications;
import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.ui.activity.HomeActivity;

/**
 * Instrumenting com.xd.pisces.client.ipc lets Robolectric apply shadows to classes inside that
 * package.
 */
@Config(shadows = EngineNotifications.class, instrumentedPackages = "com.xd.pisces.client.ipc")
public class TempServiceTest extends AppTest {
    private static final long HOUR = 3600000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);

    @Before
    public void setUp() {
        PreferenceHelper.getPrefs("config_prefer").edit().clear().commit();
        // unread is static and would survive from an earlier test, so it is zeroed here.
        EngineNotifications.unread = 0;
        AppStarter.preparePhone();
    }

    /** The screen turns on; returns the reminder it posted, or null. */
    private Notification screenOn() {
        nm.cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(nm).getNotification(21);
    }

    @Test
    public void splashKeepsTheServiceRunningAndScreenOnInvitesTheUserBack() throws Exception {
        AppStarter.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TempService.class.getName(), started.getComponent().getClassName());
        TempService service = Robolectric.buildService(TempService.class, started).create().get();
        // START_STICKY asks the system to restart the service if it is killed.
        assertEquals(Service.START_STICKY, service.onStartCommand(started, 0, 1));

        Notification reminder = screenOn();
        assertEquals(app.getString(R.string.recommend_friend_title), shadowOf(reminder).getContentTitle());
        Intent opens = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra("extra_msg_push", false));
    }

    @Test
    public void reminderWaitsTwelveHoursAwayFourHoursBetweenAndComesTwiceADayAtMost() throws Exception {
        Robolectric.buildService(TempService.class).create();
        long now = System.currentTimeMillis();
        // The main screen was open just now.
        AppStarter.start(new Intent(app, HomeActivity.class));
        // Opening home just now keeps the reminder away, and 11 hours back is still under the
        // 12-hour wait.
        assertNull(screenOn());
        ConfigPrefs.setLastOpenAppTime(app, now - 11 * HOUR);
        assertNull(screenOn());

        // 13 hours back passes the twelve-hour wait.
        ConfigPrefs.setLastOpenAppTime(app, now - 13 * HOUR);
        // A WhatsApp clone holding 3 unread notifications.
        Pisces.get().installPackage("/data/app/com.whatsapp/base.apk", 0);
        EngineNotifications.unread = 3;
        Notification unread = screenOn();
        assertEquals(app.getString(R.string.recommend_unread_title), shadowOf(unread).getContentTitle());
        // The unread reminder quotes the count of 3 in its text.
        assertTrue(shadowOf(unread).getContentText().toString().contains("3"));
        // Right after a reminder, the four-hour gap blocks another one.
        assertNull(screenOn());

        // Moving the last push 5 hours back clears the four-hour gap; with no unread
        // notifications, the friend reminder is shown instead.
        ConfigPrefs.setLastPushTime(app, now - 5 * HOUR);
        EngineNotifications.unread = 0;
        assertEquals(app.getString(R.string.recommend_friend_title), shadowOf(screenOn()).getContentTitle());
        ConfigPrefs.setLastPushTime(app, now - 5 * HOUR);
        // Even with the gap cleared again, a third reminder is refused because two a day is the
        // cap, and the stored count is 2.
        assertNull(screenOn());
        assertEquals(2, ConfigPrefs.getShowOpenNotifyCount(app));
    }

    @Test
    public void cloneLaunchAndFinishAreTimedAndLogged() throws Exception {
        Robolectric.buildService(TempService.class).create();
        // -1 marks that no clone is being timed.
        MApp.launchTime = -1;
        Pisces.get().startApp("com.whatsapp", 1, new AppStatusListener());
        // Waits up to about 2 seconds, draining the looper, for the launch to set the timestamp.
        for (int i = 0; i < 100 && MApp.launchTime == -1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(MApp.launchTime > 0);

        ShadowLog.clear();
        app.sendBroadcast(new Intent("_VA_ON_FINISH"));
        shadowOf(Looper.getMainLooper()).idle();
        // A finish logs the stay time and resets launchTime to -1.
        assertEquals(-1, MApp.launchTime);
        // Nothing is timed now, so a second finish logs nothing.
        app.sendBroadcast(new Intent("_VA_ON_FINISH"));
        shadowOf(Looper.getMainLooper()).idle();
        // Across both finishes only one staytime entry for com.whatsapp was logged.
        assertEquals(1, ShadowLog.getLogsForTag("Analytics").stream()
                .filter(item -> item.msg.contains("staytime=com.whatsapp_3_")).count());
    }
}
