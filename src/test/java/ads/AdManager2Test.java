/*
 * Robolectric tests of AdManager2's interstitial and rewarded flows, judged by the counters
 * AdManager3 keeps in the ad_prefer preferences and by the activities the app starts. Each test
 * starts from a prepared phone and an AdState reset, preloads ads, then idles the main looper so
 * the loading work runs. It then drives the placeholder ad screen by clicking one of its buttons.
 * closeAd links these steps: it takes the next started intent, checks that it targets
 * PlaceholderAdActivity, builds that activity from it and clicks the given button. Started intents
 * are taken off a queue in launch order, so each AdState.next assertion must follow the order in
 * which the app opened screens.
 */
package ads;

import multipleaccounts.cloneapp.AppTest;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import multipleaccounts.cloneapp.AppStarter;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.ui.activity.HomeActivity;
import multipleaccounts.cloneapp.ui.activity.LoadingActivity;
import multipleaccounts.cloneapp.ui.activity.SplashActivity;
import multipleaccounts.cloneapp.ui.activity.StatisticsActivity;

public class AdManager2Test extends AppTest {
    /**
     * Application context used both to preload ads and to read AdManager3's counters.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void freshAds() throws Exception {
        // preparePhone runs before reset, so each test begins with a fresh process, a
        // re-initialised AdManager and cleared ad_prefer counters.
        AppStarter.preparePhone();
        AdState.reset();
    }

    /** Opens the ad placeholder the app just started, and closes it with the given button. */
    private static void closeAd(int button) {
        // next takes the oldest started intent not yet read, so the ad must be the next screen
        // launched; a null here fails on getComponent.
        Intent started = AdState.next();
        assertEquals(PlaceholderAdActivity.class.getName(), started.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so its buttons exist and
        // accept clicks.
        Activity ad = Robolectric.buildActivity(PlaceholderAdActivity.class, started).setup().get();
        ad.findViewById(button).performClick();
        // The assertion confirms that the click was handled.
        assertTrue(ad.isFinishing());
    }

    /**
     * Opens StatisticsActivity with the finish-app extra and checks that HomeActivity is the only
     * screen left to start once any ad is closed.
     */
    private void exitScreenGoesHome(boolean withAd) {
        Intent intent = new Intent(ctx, StatisticsActivity.class).putExtra("extra_finish_app", true);
        Robolectric.buildActivity(StatisticsActivity.class, intent).setup();
        if (withAd) {
            // With an ad loaded, the placeholder is launched ahead of the home screen, so it must
            // be taken from the queue first.
            closeAd(R.id.btn_close);
        }
        // Advances the main looper two seconds so that any delayed routing to HomeActivity has
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(HomeActivity.class.getName(), AdState.next().getComponent().getClassName());
        // No further screen may follow, so the exit routes home exactly once.
        assertNull(AdState.next());
    }

    @Test
    public void exitScreenShowsALoadedInterstitialAndGoesHomeAfterwardsOrWithoutOne() throws Exception {
        AdManager2.getInstance().preloadAds(ctx);
        // Preloading posts work to the main looper; idling runs it so the interstitial counts as
        // loaded before the exit screen opens.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdManager2.isInterstitialLoaded());
        exitScreenGoesHome(true);
        // The one ad shown above counts as one show and one close.
        assertEquals(1, AdManager3.getDailyShowCount(ctx));
        assertEquals(1, AdManager3.getAdCloseCount(ctx));

        // None loaded: the miss is taken off the exit placement's count.
        AdState.reset();
        exitScreenGoesHome(false);
        // The count starts at 0 after the reset, so one miss leaves -1, while the other exit
        // placement stays at 0.
        assertEquals(-1, AdManager3.getDailyCount(ctx, "type_home_finish"));
        assertEquals(0, AdManager3.getDailyCount(ctx, "type_close_pisces"));
    }

    @Test
    public void homeAdComesBeforeACloneLaunch() {
        AdManager2.getInstance().preloadAds(ctx);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdManager2.isInterstitialLoaded());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent request = new Intent("show_home_ad").putExtra("KEY_USER", 1)
                .putExtra("extra_package_name", "com.whatsapp").putExtra("extra_app_name", "WhatsApp");
        // The request goes through the running HomeActivity's LocalBroadcastManager, and the test
        // expects an interstitial in reply.
        LocalBroadcastManager.getInstance(home).sendBroadcast(request);
        shadowOf(Looper.getMainLooper()).idle();
        closeAd(R.id.btn_close);
        // LoadingActivity is started only after the ad is closed, not before it.
        assertEquals(LoadingActivity.class.getName(), AdState.next().getComponent().getClassName());
        assertEquals(1, AdManager3.getDailyShowCount(ctx));
    }

    @Test
    public void splashPreloadsInterstitialsUnlessTodaysShowsReachTheCap() throws Exception {
        // 20 shows in a day is the cap. With 20 nothing preloads; with 19 both loaded checks hold.
        for (int shown : new int[]{20, 19}) {
            AdState.reset();
            // The total is stored under a key suffixed with today's formatted date, so seeding it
            // stands in for shows earlier in the day.
            PreferenceHelper.getPrefs("ad_prefer").edit().putInt("show_ad_total_count_"
                    + CommonUtils.formatDate(System.currentTimeMillis()), shown).commit();
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(shown != 20, AdManager2.isInterstitialLoaded() && AdManager2.getInstance().hasLoadedAd());
            // Waiting for the splash to finish lets its routing end before the next round resets
            // the process.
            AdState.waitFor(splash::isFinishing);
        }
    }

    @Test
    public void rewardIsReportedOnlyWhenThePlaceholderVideoIsFinished() throws Exception {
        List<String> calls = new ArrayList<>();
        // The recorder proxy appends each callback's method name, so the list records the exact
        // order of callbacks.
        AdManager2.getInstance().setRewardedListener(AdState.recorder(AdManager2.RewardedListener.class, calls));
        AdManager2.getInstance().initRewardedVideo(ctx);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdManager2.getInstance().showRewardedVideo());
        closeAd(R.id.btn_close);
        shadowOf(Looper.getMainLooper()).idle();
        // Closing with btn_close yields open, start and close but no completion or reward, and the
        // video is loaded again afterwards.
        assertEquals(Arrays.asList("onAdLoaded", "onAdOpened", "onAdStarted", "onAdClosed", "onAdLoaded"), calls);
        assertFalse(AdManager3.hadWatchReward(ctx));

        calls.clear();
        assertTrue(AdManager2.getInstance().showRewardedVideo());
        // btn_finish_video counts as a fully watched video. The reward callback can come later,
        // hence the wait.
        closeAd(R.id.btn_finish_video);
        AdState.waitFor(() -> calls.contains("onRewardVerified"));
        assertTrue(calls.indexOf("onAdCompleted") < calls.indexOf("onAdClosed"));
        // One finished video gives a score of 1, sets the watch-reward flag and leaves more than
        // 7100 of reward time.
        assertEquals(1, AdManager3.getRewardScore(ctx));
        assertTrue(AdManager3.hadWatchReward(ctx));
        assertTrue(AdManager3.getRemainingRewardTime(ctx) > 7100);
    }
}
