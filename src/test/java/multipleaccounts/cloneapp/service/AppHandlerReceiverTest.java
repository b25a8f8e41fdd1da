/*
 * Drives the package-change receiver with the broadcasts the phone sends, then checks what the
 * resulting service work leaves behind. The checks cover the database, the clone engine, the
 * config counters and the app list. Each broadcast is routed through the package manager's
 * receiver lookup to the manifest-declared class. The test then advances the main looper's virtual
 * clock, takes the service start the receiver produced and runs the intent service by hand. Tab
 * refreshes are seen through a local broadcast listener that records each action. setUp resets the
 * receiver's static removal time and pending tasks so that one test's delayed removal can't reach
 * the next.
 */
package multipleaccounts.cloneapp.service;

import multipleaccounts.cloneapp.AppTest;

import static multipleaccounts.cloneapp.Rows.cloned;
import static multipleaccounts.cloneapp.Rows.shortcut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;

import com.xd.pisces.client.core.Pisces;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ads.AppListManager;
import ads.ConfigPrefs;
import ads.PreferenceHelper;
import multipleaccounts.cloneapp.AppStarter;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.model.LocalAppInfo;
import multipleaccounts.cloneapp.model.MultiInfo;
import multipleaccounts.cloneapp.ui.activity.HomeActivity;
import multipleaccounts.cloneapp.ui.activity.ProductActivity;

/** The receiver's clock is the looper's: the service package is instrumented. */
@Config(instrumentedPackages = "multipleaccounts.cloneapp.service")
public class AppHandlerReceiverTest extends AppTest {
    private static final String WHATSAPP = "com.whatsapp";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Actions of every refresh_data or refresh_pisces_data local broadcast, in arrival order;
     * runService counts these.
     */
    private final List<String> refreshed = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        PreferenceHelper.getPrefs("config_prefer").edit().clear().commit();
        // removedTime is a private static field, so it keeps its value across tests unless it is
        // reset by reflection here.
        Field removedTime = AppHandlerReceiver.class.getDeclaredField("removedTime");
        removedTime.setAccessible(true);
        removedTime.setLong(null, 0);
        // Removals still pending from an earlier test are dropped; otherwise they could run during
        // this test's idle calls.
        AppHandlerReceiver.delayedRemoveTasks.clear();
        AppStarter.preparePhone();
        AppListManager.getInstance().getUserIdMap().clear();
        AppListManager.getInstance().clearLists();
        IntentFilter tabs = new IntentFilter("refresh_data");
        tabs.addAction("refresh_pisces_data");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshed.add(intent.getAction());
            }
        }, tabs);
    }

    /** The phone's package broadcast, handed to the receiver the manifest names for it. */
    private void deliver(String action, String pkg) throws Exception {
        Intent intent = new Intent(action, Uri.parse("package:" + pkg));
        // Asserting exactly one match shows the manifest declares a single receiver for this
        // action and the package data scheme. That receiver is then created by reflection and
        // called directly and synchronously.
        List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, found.size());
        ((BroadcastReceiver) Class.forName(found.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
    }

    /** Runs the service start the receiver asked for, then waits for that many tab refreshes. */
    private Intent runService(int refreshes) throws Exception {
        Intent start = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(AppHandlerService.class, start).create().handleIntent();
        // Refreshes may arrive after handleIntent returns, so the loop alternates sleeping and
        // draining the main looper, giving up after 200 rounds of 20 ms, about 4 seconds.
        for (int i = 0; i < 200 && refreshed.size() < refreshes; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Equality rather than at-least also fails if more refreshes than expected had arrived by
        // the time the loop stopped.
        assertEquals(refreshes, refreshed.size());
        return start;
    }

    private void idle(int seconds) {
        // Advances the main looper's clock, running every task posted with a delay up to that
        // point; per the class note, this is also the receiver's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void removedAppGoesTenSecondsLaterWithItsCountsAndClones() throws Exception {
        shortcut(WHATSAPP, 3, 0);
        shortcut("com.facebook.orca", 0, 0);
        cloned(WHATSAPP, 0, 4);
        cloned(WHATSAPP, 1, 4);
        ConfigPrefs.setAppOpenTotalCount(app, 10);
        ConfigPrefs.setPiscesOpenCount(app, 6);

        // The package is removed from the phone before the broadcast is sent, as happens on a real
        // uninstall.
        shadowOf(app.getPackageManager()).deletePackage(WHATSAPP);
        deliver(Intent.ACTION_PACKAGE_REMOVED, WHATSAPP);
        // At 9 seconds nothing has been started, and by 11 the removal's service start exists, so
        // the delay falls between the two.
        idle(9);
        assertNull(shadowOf(app).peekNextStartedService());
        idle(2);
        assertEquals(Intent.ACTION_PACKAGE_REMOVED, runService(2).getAction());
        assertTrue(refreshed.containsAll(Arrays.asList("refresh_data", "refresh_pisces_data")));

        assertTrue(DataSupport.where("pkgName = ?", WHATSAPP).find(MultiInfo.class).isEmpty());
        assertEquals(1, DataSupport.where("install = ?", "1").find(LocalAppInfo.class).size());
        assertFalse(Pisces.get().isAppInstalled(WHATSAPP));
        // Both counters drop after the removal: total opens from 10 to 7 and clone opens from 6 to
        // 2.
        assertEquals(7, ConfigPrefs.getAppOpenTotalCount(app));
        assertEquals(2, ConfigPrefs.getPiscesOpenCount(app));
    }

    @Test
    public void removedAndAddedWithinTenSecondsIsAnUpdateLaterAnInstall() throws Exception {
        cloned(WHATSAPP, 0, 0);
        cloned(WHATSAPP, 1, 0);
        deliver(Intent.ACTION_PACKAGE_REMOVED, WHATSAPP);
        idle(3);
        // ADDED arriving 3 seconds after REMOVED starts update_pisces at once rather than an
        // install.
        deliver(Intent.ACTION_PACKAGE_ADDED, WHATSAPP);
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals("update_pisces", update.getAction());
        // Runs past the ten-second mark; the next assert only rules out a load_all_data start.
        idle(10);
        // The removal was called off: the clones stay, and the engine takes the new copy.
        Intent other = shadowOf(app).peekNextStartedService();
        assertTrue(other == null || !"load_all_data".equals(other.getAction()));
        // Handling update_pisces leaves both clone rows and both engine users in place.
        Robolectric.buildIntentService(AppHandlerService.class, update).create().handleIntent();
        assertEquals(2, DataSupport.where("pkgName = ?", WHATSAPP).find(MultiInfo.class).size());
        assertEquals(2, Pisces.get().getPackageInstalledUsers(WHATSAPP).length);

        // With no removal pending for this package, ADDED starts the install action directly.
        deliver(Intent.ACTION_PACKAGE_ADDED, "com.spotify.music");
        assertEquals(Intent.ACTION_PACKAGE_ADDED, shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void twoRemovalsEachGoAndAnotherAppsInstallCallsNeitherOff() throws Exception {
        String orca = "com.facebook.orca";
        cloned(WHATSAPP, 0, 0);
        cloned(orca, 0, 0);
        shadowOf(app.getPackageManager()).deletePackage(WHATSAPP);
        shadowOf(app.getPackageManager()).deletePackage(orca);
        deliver(Intent.ACTION_PACKAGE_REMOVED, WHATSAPP);
        // The two removals are 2 seconds apart, and the unrelated install comes 2 seconds after
        // the second; it must cancel neither.
        idle(2);
        deliver(Intent.ACTION_PACKAGE_REMOVED, orca);
        idle(2);
        deliver(Intent.ACTION_PACKAGE_ADDED, "com.spotify.music");
        assertEquals(Intent.ACTION_PACKAGE_ADDED, shadowOf(app).getNextStartedService().getAction());
        idle(10);
        List<Intent> starts = new ArrayList<>();
        List<String> removed = new ArrayList<>();
        // Drains every queued service start; each must be a removal carrying its package in
        // extra_data, in the order the broadcasts were sent.
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            assertEquals(Intent.ACTION_PACKAGE_REMOVED, start.getAction());
            starts.add(start);
            removed.add(start.getStringExtra("extra_data"));
        }
        assertEquals(Arrays.asList(WHATSAPP, orca), removed);

        // One service takes both before either clean-up has run: each cleans up its own package.
        AppHandlerService service = Robolectric.buildIntentService(AppHandlerService.class).create().get();
        // Both intents go to one service instance while background work is held back, so the
        // second arrives before the first clean-up finishes. Four refreshes, two per removal, are
        // awaited for up to 5000 ms.
        AppStarter.whileBackgroundWaits(() -> starts.forEach(service::onHandleIntent));
        assertTrue(AppStarter.until(() -> refreshed.size() == 4, 5000));
        assertTrue(DataSupport.where("pkgName = ?", WHATSAPP).find(MultiInfo.class).isEmpty());
        assertTrue(DataSupport.where("pkgName = ?", orca).find(MultiInfo.class).isEmpty());
    }

    @Test
    public void installedMessengerBecomesAShortcutAndTheShortcutTabRefreshes() throws Exception {
        shortcut(WHATSAPP, 0, 0);
        Activity home = AppStarter.start(new Intent(app, HomeActivity.class));
        AppStarter.settle(home, 2000);
        RecyclerView list = home.findViewById(R.id.rv_home);
        assertEquals(1, list.getAdapter().getItemCount());
        // Starts and refreshes caused by opening the home screen are cleared, so only the ADDED
        // broadcast's effects are counted.
        shadowOf(app).clearStartedServices();
        refreshed.clear();

        String telegram = "org.telegram.messenger";
        deliver(Intent.ACTION_PACKAGE_ADDED, telegram);
        runService(1);
        // The stored row takes the display name Telegram rather than the package name.
        assertEquals("Telegram", DataSupport.where("packagename = ?", telegram).find(LocalAppInfo.class).get(0).getAppName());
        // The already-open home list grows to 2 without being restarted.
        assertEquals(2, list.getAdapter().getItemCount());

        // Not a messenger: no shortcut, no refresh.
        deliver(Intent.ACTION_PACKAGE_ADDED, "com.spotify.music");
        // refreshed still holds the one refresh from Telegram, so runService(1) passes only if
        // this install adds none.
        runService(1);
        assertEquals(2, DataSupport.where("install = ?", "1").find(LocalAppInfo.class).size());
    }

    @Test
    public void homeScreenHasTheAppListsBuiltAheadAndOffersPremiumOnUsageDayOne() throws Exception {
        PreferenceHelper.getPrefs("notify_prefer").edit().clear().commit();
        // install_date is set 30 hours back, so the app counts as installed more than a day ago.
        PreferenceHelper.getPrefs("ad_prefer").edit()
                .putLong("install_date", System.currentTimeMillis() - 30 * 3600000L).commit();
        // searchApps returns null until the lists have been built.
        assertNull(AppListManager.getInstance().searchApps(""));
        AppStarter.start(new Intent(app, HomeActivity.class));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("load_all_data", start.getAction());
        Intent other = shadowOf(app).peekNextStartedService();
        // Only one load_all_data start may be queued.
        assertTrue(other == null || !"load_all_data".equals(other.getAction()));
        Robolectric.buildIntentService(AppHandlerService.class, start).create().handleIntent();
        // Once the service has run, an empty search returns every app prepared on the phone.
        assertEquals(AppStarter.PHONE_APPS.length, AppListManager.getInstance().searchApps("").size());

        // Notification id 20 holds the premium offer; its intent opens ProductActivity with the
        // sub_multi type.
        Notification offer = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(20);
        Intent opens = shadowOf(offer.contentIntent).getSavedIntent();
        assertEquals(ProductActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("sub_multi", opens.getStringExtra("extra_subs_type"));
    }
}
