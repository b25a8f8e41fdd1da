/*
 * Checks the screen that lets a user without a subscription open a clone by watching a rewarded
 * video. One test reaches the screen through the whole app: a lapsed subscription and an install
 * older than a day turn the first tap on a clone into the subscription offer, and a second tap
 * into this screen. The other tests build the screen directly for a saved clone row and drive the
 * ad buttons, including leaving the screen while the video plays and coming back. Results are read
 * from the next started intent, the clone's database row, and the reward time and score kept by
 * AdManager3.
 */
package multipleaccounts.cloneapp.ui.activity;

import multipleaccounts.cloneapp.AppTest;

import static multipleaccounts.cloneapp.ui.activity.PremiumFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import ads.AdManager2;
import ads.AdManager3;
import ads.PiscesManager;
import multipleaccounts.cloneapp.AppStarter;
import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.model.MultiInfo;

public class RewardVideoForFreeActivityTest extends AppTest {
    @Before
    public void phone() throws Exception {
        newPhone();
    }

    /** A subscriber whose subscription lapsed since the last run: the store lists it no more. */
    @Test
    public void afterTheTrialAFinishedVideoOpensTheClone() throws Exception {
        // The app starts out holding the monthly subscription; the walk through guide and list
        // below then creates the recommended clone.
        MApp.getInstance().setSubscriptions(Arrays.asList("vip_monthly"));
        Map<String, Integer> taps = new HashMap<>();
        taps.put("RecommendGuideActivity", R.id.btn_start);
        taps.put("RecommendActivity", R.id.btn_install);
        // AppStarter runs four screens, tapping the named button on the guide and on the list; the
        // fourth screen, index 3, is the main screen.
        Activity home = new AppStarter().run(4, taps).get(3);
        until(() -> tile(home, "WhatsApp3") != null);
        // Moving the install time 25 hours back puts it past the trial, so the first tap on the
        // clone opens the subscription offer with source 1 instead of launching it.
        installedHoursAgo(25);
        tap(tile(home, "WhatsApp3"));
        assertEquals(1, nextScreen().getIntExtra("extra_subs_from", 0));
        // The second tap on the same tile opens the reward screen rather than the offer again.
        tap(tile(home, "WhatsApp3"));
        Activity screen = AppStarter.start(nextScreen());

        screen.findViewById(R.id.btn_start).performClick();
        Activity video = AppStarter.start(nextScreen());
        // Finishing the video opens the loading screen for user 1, the clone's user.
        video.findViewById(R.id.btn_finish_video).performClick();
        Intent open = nextScreen();
        assertEquals(LoadingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("KEY_USER", -1));
        // The clone is created for the launch; the video bought two hours.
        assertTrue(until(screen::isFinishing));
        assertTrue(DataSupport.where("userId = ?", "1").find(MultiInfo.class).get(0).isInstall());
        assertTrue(PiscesManager.getInstance().isAppInstalledAsUser("com.whatsapp", 1));
        int left = AdManager3.getRemainingRewardTime(app());
        assertTrue(left > 7100 && left <= 7200);
        // With reward time left, a tap on the tile goes straight to the loading screen.
        tap(tile(home, "WhatsApp3"));
        assertEquals(LoadingActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    private static ActivityController<RewardVideoForFreeActivity> rewardScreen(MultiInfo clone) throws Exception {
        // Builds the reward screen for a saved clone, looked up by its id, with reward source 1.
        ActivityController<RewardVideoForFreeActivity> screen = Robolectric.buildActivity(RewardVideoForFreeActivity.class,
                new Intent(app(), RewardVideoForFreeActivity.class).putExtra("app_id", clone.getId()).putExtra("extra_reward_from", 1)).setup();
        // Draining the main looper runs anything the screen posted at startup before the test
        // clicks.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Starts the video, leaves the screen meanwhile, ends the video with this button and comes back. */
    private static void watchAway(ActivityController<RewardVideoForFreeActivity> screen, int button) throws Exception {
        screen.get().findViewById(R.id.btn_start).performClick();
        Activity video = AppStarter.start(nextScreen());
        // The screen is paused and stopped before the video's button is pressed, as if the user
        // were on the video, then brought back through restart, start and resume so its return
        // handling runs.
        screen.pause().stop();
        video.findViewById(button).performClick();
        screen.restart().start().resume();
    }

    @Test
    public void withoutAFinishedVideoItOffersReplayThenTheInterstitial() throws Exception {
        MultiInfo clone = row("com.whatsapp", "WhatsApp3", 1, true);
        // The row is saved first because the screen finds the clone by its id; the last argument
        // is true here and false in the not-yet-made case below.
        clone.save();
        // Ads are preloaded without initialising the rewarded video, so start finds no video to
        // play.
        AdManager2.getInstance().preloadAds(app());
        // No video to play: three failures, then the interstitial; closing it opens the clone.
        Activity screen = rewardScreen(clone).get();
        screen.findViewById(R.id.btn_start).performClick();
        // Each failure shows the same dialog, whose first button retries; after the third retry no
        // dialog is left and the interstitial starts.
        for (int failures = 1; failures <= 3; failures++) {
            assertEquals("Playback failed", text(dialog(), R.id.tv_dlg_title));
            dialog().findViewById(R.id.btn_dlg_first).performClick();
        }
        assertNull(dialog());
        Activity ad = AppStarter.start(nextScreen());
        ad.findViewById(R.id.btn_close).performClick();
        // Closing the interstitial opens the clone for user 1 and finishes the screen, yet the
        // reward score stays 0 because no video was watched.
        assertEquals(1, nextScreen().getIntExtra("KEY_USER", -1));
        assertTrue(screen.isFinishing());
        assertEquals(0, AdManager3.getRewardScore(app()));

        // A video closed before its end: the failure dialog on return; Back leaves without opening.
        AdManager2.getInstance().initRewardedVideo(app());
        // The rewarded video is initialised now, so start plays one, and closing it early shows
        // the failure dialog on return.
        ActivityController<RewardVideoForFreeActivity> again = rewardScreen(clone);
        watchAway(again, R.id.btn_close);
        assertNotNull(dialog());
        // The dialog's second button dismisses it without a retry; Back then finishes the screen
        // with nothing started and no score.
        dialog().findViewById(R.id.btn_dlg_second).performClick();
        again.get().findViewById(R.id.iv_back).performClick();
        assertTrue(again.get().isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(0, AdManager3.getRewardScore(app()));
    }

    /** A video watched to the end for a clone not yet made: back on this screen while it is made, no failure shows. */
    @Test
    public void aFinishedVideoShowsNoFailureOnReturn() throws Exception {
        MultiInfo clone = row("com.whatsapp", "WhatsApp3", 1, false);
        clone.save();
        AdManager2.getInstance().initRewardedVideo(app());
        // The video ends while the screen is stopped; on return no failure dialog shows, and the
        // loading screen is next, to create the clone and launch it.
        watchAway(rewardScreen(clone), R.id.btn_finish_video);
        assertNull(dialog());
        assertEquals(LoadingActivity.class.getName(), nextScreen().getComponent().getClassName());
    }
}
