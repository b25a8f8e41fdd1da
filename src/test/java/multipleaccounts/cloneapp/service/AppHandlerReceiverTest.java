package multipleaccounts.cloneapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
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
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

/** The receiver's clock is the looper's: the service package is instrumented. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "multipleaccounts.cloneapp.service")
public class AppHandlerReceiverTest {
    private static final String WHATSAPP = "com.whatsapp";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> refreshed = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        PreferenceHelper.getPrefs("config_prefer").edit().clear().commit();
        Field removedTime = AppHandlerReceiver.class.getDeclaredField("removedTime");
        removedTime.setAccessible(true);
        removedTime.setLong(null, 0);
        AppStarter.preparePhone();
        AppListManager.getInstance().getUserIdMap().clear();
        AppListManager.getInstance().clearLists();
        BroadcastReceiver tabs = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshed.add(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter("refresh_data");
        filter.addAction("refresh_pisces_data");
        LocalBroadcastManager.getInstance(app).registerReceiver(tabs, filter);
    }

    /** The phone's package broadcast, handed to the receiver the manifest names for it. */
    private void deliver(String action, String pkg) throws Exception {
        Intent intent = new Intent(action, Uri.parse("package:" + pkg));
        List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, found.size());
        ((BroadcastReceiver) Class.forName(found.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
    }

    /** Runs the service start the receiver asked for; waits until its refreshes went out. */
    private Intent runService(int refreshes) throws Exception {
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(AppHandlerService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildIntentService(AppHandlerService.class, start).create().handleIntent();
        for (int i = 0; i < 200 && refreshed.size() < refreshes; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(refreshes, refreshed.size());
        return start;
    }

    private static LocalAppInfo shortcut(String pkg) {
        LocalAppInfo info = new LocalAppInfo();
        info.setPkg(pkg);
        info.setAppName(pkg);
        info.setAppIcon(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        info.setInstall(true);
        info.save();
        return info;
    }

    private static void clone(String pkg, int userId) {
        Pisces.get().installPackage("/data/app/" + pkg + "/base.apk", 0);
        Pisces.get().installPackageAsUser(userId, pkg);
        MultiInfo info = new MultiInfo();
        info.setPkgName(pkg);
        info.setUserId(userId);
        info.setInstall(true);
        info.save();
    }

    private List<Intent> startedServices() {
        List<Intent> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(next);
        }
        return started;
    }

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void removedAppGoesTenSecondsLaterWithItsCountsAndClones() throws Exception {
        shortcut(WHATSAPP);
        shortcut("org.telegram.messenger");
        clone(WHATSAPP, 0);
        clone(WHATSAPP, 1);
        clone("org.telegram.messenger", 0);
        ConfigPrefs.setIntValue(app, WHATSAPP, 3);
        ConfigPrefs.setAppOpenTotalCount(app, 10);
        ConfigPrefs.setEachCount(app, WHATSAPP, 4);
        ConfigPrefs.setPiscesOpenCount(app, 6);
        assertEquals(Arrays.asList(0, 1), AppListManager.getInstance().getUserIdMap().get(WHATSAPP));

        shadowOf(app.getPackageManager()).deletePackage(WHATSAPP);
        deliver(Intent.ACTION_PACKAGE_REMOVED, WHATSAPP);
        idle(9);
        assertNull(shadowOf(app).peekNextStartedService());
        idle(2);
        Intent start = runService(2);
        assertEquals(Intent.ACTION_PACKAGE_REMOVED, start.getAction());
        assertEquals(WHATSAPP, start.getStringExtra("extra_data"));
        assertTrue(refreshed.containsAll(Arrays.asList("refresh_data", "refresh_pisces_data")));

        assertTrue(DataSupport.where("packagename = ?", WHATSAPP).find(LocalAppInfo.class).isEmpty());
        assertTrue(DataSupport.where("pkgName = ?", WHATSAPP).find(MultiInfo.class).isEmpty());
        assertEquals(1, DataSupport.where("packagename = ?", "org.telegram.messenger").find(LocalAppInfo.class).size());
        assertEquals(1, DataSupport.where("pkgName = ?", "org.telegram.messenger").find(MultiInfo.class).size());
        assertFalse(Pisces.get().isAppInstalled(WHATSAPP));
        assertTrue(AppListManager.getInstance().getUserIdMap().get(WHATSAPP).isEmpty());
        assertEquals(7, ConfigPrefs.getAppOpenTotalCount(app));
        assertEquals(0, ConfigPrefs.getIntValue(app, WHATSAPP));
        assertEquals(2, ConfigPrefs.getPiscesOpenCount(app));
    }

    @Test
    public void removedAndAddedWithinTenSecondsIsAnUpdateLaterAnInstall() throws Exception {
        clone(WHATSAPP, 0);
        clone(WHATSAPP, 1);
        deliver(Intent.ACTION_PACKAGE_REMOVED, WHATSAPP);
        idle(3);
        deliver(Intent.ACTION_PACKAGE_ADDED, WHATSAPP);
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals("update_pisces", update.getAction());
        idle(10);
        // The removal was called off: the clones stay, and the engine takes the new copy.
        assertNull(shadowOf(app).peekNextStartedService());
        Robolectric.buildIntentService(AppHandlerService.class, update).create().handleIntent();
        assertEquals(2, DataSupport.where("pkgName = ?", WHATSAPP).find(MultiInfo.class).size());
        assertEquals(2, Pisces.get().getPackageInstalledUsers(WHATSAPP).length);

        deliver(Intent.ACTION_PACKAGE_ADDED, "com.spotify.music");
        assertEquals(Intent.ACTION_PACKAGE_ADDED, shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void installedMessengerBecomesAShortcutAndTheShortcutTabRefreshes() throws Exception {
        shortcut(WHATSAPP);
        Activity home = AppStarter.start(new Intent(app, HomeActivity.class));
        AppStarter.settle(home, 2000);
        RecyclerView list = home.findViewById(R.id.rv_home);
        assertEquals(1, list.getAdapter().getItemCount());
        startedServices();

        PackageInfo viber = new PackageInfo();
        viber.packageName = "com.viber.voip";
        viber.applicationInfo = new ApplicationInfo();
        viber.applicationInfo.packageName = viber.packageName;
        viber.applicationInfo.nonLocalizedLabel = "Viber";
        shadowOf(app.getPackageManager()).installPackage(viber);
        deliver(Intent.ACTION_PACKAGE_ADDED, viber.packageName);
        runService(1);
        LocalAppInfo row = DataSupport.where("packagename = ?", viber.packageName).find(LocalAppInfo.class).get(0);
        assertEquals("Viber", row.getAppName());
        assertTrue(row.isInstall());
        assertEquals(2, list.getAdapter().getItemCount());

        // Not a messenger: no shortcut.
        deliver(Intent.ACTION_PACKAGE_ADDED, "com.spotify.music");
        Robolectric.buildIntentService(AppHandlerService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        assertTrue(DataSupport.where("packagename = ?", "com.spotify.music").find(LocalAppInfo.class).isEmpty());
    }

    @Test
    public void homeScreenHasTheAppListsBuiltAhead() throws Exception {
        assertNull(AppListManager.getInstance().searchApps(""));
        AppStarter.start(new Intent(app, HomeActivity.class));
        List<Intent> started = startedServices();
        assertEquals(1, started.size());
        Intent start = started.get(0);
        assertEquals("load_all_data", start.getAction());
        Robolectric.buildIntentService(AppHandlerService.class, start).create().handleIntent();
        assertEquals(AppStarter.PHONE_APPS.length, AppListManager.getInstance().searchApps("").size());
    }
}
