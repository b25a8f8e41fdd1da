package ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import multipleaccounts.cloneapp.AppStarter;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.ui.activity.HomeActivity;
import multipleaccounts.cloneapp.ui.activity.LoadingActivity;
import multipleaccounts.cloneapp.ui.activity.SplashActivity;
import multipleaccounts.cloneapp.ui.activity.StatisticsActivity;

@RunWith(RobolectricTestRunner.class)
public class AdManager2Test {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    @Before
    public void freshAds() throws Exception {
        AppStarter.preparePhone();
        AdState.reset();
    }

    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            events.add(method.getName());
            return null;
        }));
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Activity placeholder(Intent started) {
        assertEquals(PlaceholderAdActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PlaceholderAdActivity.class, started).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity exitScreen() {
        Intent intent = new Intent(ctx, StatisticsActivity.class).putExtra("extra_finish_app", true);
        return Robolectric.buildActivity(StatisticsActivity.class, intent).setup().get();
    }

    @Test
    public void exitScreenShowsALoadedInterstitialCountsItAndGoesHomeEitherWay() throws Exception {
        AdManager2.getInstance().preloadAds(ctx);
        idle();
        assertTrue(AdManager2.isInterstitialLoaded());
        exitScreen();
        Activity ad = placeholder(next());
        assertEquals(1, AdManager3.getDailyShowCount(ctx));
        ad.findViewById(R.id.btn_close).performClick();
        assertTrue(ad.isFinishing());
        assertEquals(1, AdManager3.getAdCloseCount(ctx));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());

        // None loaded: the miss is taken off the exit placement's count, and the screen still goes home.
        AdState.reset();
        exitScreen();
        assertNull(next());
        assertEquals(-1, AdManager3.getDailyCount(ctx, "type_close_pisces"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
        assertNull(next());
    }

    @Test
    public void homeAdComesBeforeACloneLaunchWhenTheLaunchRuleSaysSo() {
        AdManager2.getInstance().preloadAds(ctx);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        Intent request = new Intent("show_home_ad").putExtra("KEY_USER", 1)
                .putExtra("extra_package_name", "com.whatsapp").putExtra("extra_app_name", "WhatsApp");
        LocalBroadcastManager.getInstance(home).sendBroadcast(request);
        idle();
        Activity ad = placeholder(next());
        assertNull(next());
        ad.findViewById(R.id.btn_close).performClick();
        assertEquals(LoadingActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(1, AdManager3.getDailyShowCount(ctx));

        // The second launch of the day is not one the rule picks: the clone opens at once.
        LocalBroadcastManager.getInstance(home).sendBroadcast(request);
        idle();
        assertEquals(LoadingActivity.class.getName(), next().getComponent().getClassName());
        assertNull(next());
        assertEquals(2, AdManager3.getDailyCount(ctx, "type_launcher_pisces"));
    }

    @Test
    public void splashPreloadsInterstitialsUnlessTodaysShowsReachTheCap() throws Exception {
        PreferenceHelper.getPrefs("ad_prefer").edit()
                .putInt("show_ad_total_count_" + CommonUtils.formatDate(System.currentTimeMillis()), 20).commit();
        Activity capped = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertFalse(AdManager2.isInterstitialLoaded());
        assertFalse(AdManager2.getInstance().hasLoadedAd());
        AdState.waitFor(capped::isFinishing);

        PreferenceHelper.getPrefs("ad_prefer").edit()
                .putInt("show_ad_total_count_" + CommonUtils.formatDate(System.currentTimeMillis()), 19).commit();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AdState.waitFor(() -> AdManager2.isInterstitialLoaded() && AdManager2.getInstance().hasLoadedAd());
        AdState.waitFor(splash::isFinishing);
    }

    @Test
    public void rewardIsReportedOnlyWhenThePlaceholderVideoIsFinished() throws Exception {
        AdManager2.getInstance().setRewardedListener(recorder(AdManager2.RewardedListener.class));
        AdManager2.getInstance().initRewardedVideo(ctx);
        idle();
        assertTrue(AdManager2.getInstance().showRewardedVideo());
        placeholder(next()).findViewById(R.id.btn_close).performClick();
        idle();
        assertArrayEquals(new String[]{"onAdLoaded", "onAdOpened", "onAdStarted", "onAdClosed", "onAdLoaded"},
                events.toArray());
        assertEquals(0, AdManager3.getRewardScore(ctx));
        assertFalse(AdManager3.hadWatchReward(ctx));

        events.clear();
        assertTrue(AdManager2.getInstance().showRewardedVideo());
        placeholder(next()).findViewById(R.id.btn_finish_video).performClick();
        AdState.waitFor(() -> events.contains("onRewardVerified"));
        assertTrue(events.indexOf("onAdCompleted") < events.indexOf("onAdClosed"));
        assertEquals(1, AdManager3.getRewardScore(ctx));
        assertTrue(AdManager3.hadWatchReward(ctx));
        assertTrue(AdManager3.getRemainingRewardTime(ctx) > 7100);
    }
}
