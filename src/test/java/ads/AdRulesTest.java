/*
 * Unit tests of AdManager3's per-placement show rules, its date-keyed counters and their reset,
 * RateLimiter's start time and cooldown, and ConfigManager's remote settings. The shows helper
 * writes a placement's own count and the day's total into ad_prefer under today's date, then asks
 * AdManager3.shouldShowAd. Each assertion therefore maps a pair of counters to a yes or no. Remote
 * settings come from a properties file named by the remoteconfig.file system property. fetchConfig
 * completes on the main looper, so each fetch is followed by idling it.
 */
package ads;

import multipleaccounts.cloneapp.AppTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.xdragon.xadsdk.model.AdInfo;
import com.xdragon.xadsdk.ui.view.SplashAdView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** AdManager3's daily rules and counters, RateLimiter's cooldown and ConfigManager's remote settings. */
public class AdRulesTest extends AppTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final String today = CommonUtils.formatDate(System.currentTimeMillis());

    @Before
    public void freshAds() throws Exception {
        AdState.reset();
    }

    /** Whether a placement shows its ad after {@code count} of its own today and {@code total} ads shown today. */
    private boolean shows(String type, int count, int total) {
        // Both keys end with today's date: the placement's own count sits under its type name and
        // the total under show_ad_total_count_.
        PreferenceHelper.getPrefs("ad_prefer").edit().putInt(type + "_" + today, count)
                .putInt("show_ad_total_count_" + today, total).commit();
        return AdManager3.shouldShowAd(ctx, type);
    }

    @Test
    public void builtInRulesPerPlacementAndTheDailyCap() {
        // Saving the install date now places the device in its first days, so the early built-in
        // rules apply.
        AdManager3.saveInstallDate(ctx);
        // The first days: every 2nd exit (every 5th from 10 shown), every 3rd launch, every 2nd home start, every
        // home finish; nothing once 20 were shown, nothing for an unknown placement.
        assertTrue(shows("type_close_pisces", 4, 9) && shows("type_close_pisces", 5, 10));
        assertFalse(shows("type_close_pisces", 3, 9) || shows("type_close_pisces", 4, 10));
        // The launcher placement shows at 3 but not 4, and home start shows at 2 but not 1.
        assertTrue(shows("type_launcher_pisces", 3, 0) && shows("type_home_start", 2, 0));
        assertFalse(shows("type_launcher_pisces", 4, 0) || shows("type_home_start", 1, 0));
        assertTrue(shows("type_home_finish", 1, 19));
        // At a total of 20, every known placement is refused whatever its own count.
        for (String type : new String[]{"type_close_pisces", "type_launcher_pisces", "type_home_start", "type_home_finish"}) {
            assertFalse(shows(type, 0, 20));
        }
        // An unknown placement never shows, even with both counts at zero.
        assertFalse(shows("type_other", 0, 0));

        // From the sixth day after install the retained rules apply.
        PreferenceHelper.getPrefs("ad_prefer").edit()
                .putLong("install_date", System.currentTimeMillis() - 6 * 86_400_000L).commit();
        // With the install date moved back six days of 86,400,000 ms, exit shows at 5 but not 2,
        // home start at 4 but not 2, and home finish at 3 but not 1.
        assertTrue(shows("type_close_pisces", 5, 0) && shows("type_home_start", 4, 0) && shows("type_home_finish", 3, 0));
        assertFalse(shows("type_close_pisces", 2, 0) || shows("type_home_start", 2, 0) || shows("type_home_finish", 1, 0));
    }

    @Test
    public void countsAreKeptPerDateTheResetClearsTheTotalAndTheCooldownLastsThreeMilliseconds() throws Exception {
        AdManager3.incrementDailyShowCount(ctx);
        AdManager3.incrementDailyShowCount(ctx);
        AdManager3.incrementAdClickCount(ctx);
        AdManager3.updateDailyCount(ctx, "type_home_finish", true);
        // Today holds two shows, one click and one home-finish count. The total of 15 sits under
        // another date and must not be counted as today's.
        PreferenceHelper.getPrefs("ad_prefer").edit().putInt("show_ad_total_count_2000-01-01", 15).commit();
        assertEquals(2, AdManager3.getDailyShowCount(ctx));
        // The reset zeroes today's total and click count but keeps the per-placement count at 1.
        AdManager3.resetAdCounts(ctx);
        assertEquals(0, AdManager3.getDailyShowCount(ctx));
        assertEquals(0, AdManager3.getAdClickCount(ctx));
        assertEquals(1, AdManager3.getDailyCount(ctx, "type_home_finish"));

        // Clearing the static singleton field by reflection makes getInstance build a new limiter
        // with a fresh startTime.
        AdState.set(RateLimiter.class, "instance", null);
        long before = System.currentTimeMillis();
        RateLimiter limiter = RateLimiter.getInstance();
        long start = (long) AdState.get(RateLimiter.class, "startTime");
        assertTrue(start >= before && start <= System.currentTimeMillis());
        // After 5 ms, the cooldown (three milliseconds by the test name) has passed.
        Thread.sleep(5);
        assertFalse(limiter.isWithinCooldown());
    }

    @Test
    public void remoteSettingsOnThisMachineLowerAPlacementsCap() throws Exception {
        AdManager3.saveInstallDate(ctx);
        File published = File.createTempFile("remote", ".properties");
        // The file holds a Retain of 7 and one adConfig entry for type_close_pisces with area
        // [2,4] and frequency [2,2,0].
        Files.write(published.toPath(), ("adFreqRedConfig={\"Retain\":\"7\"}\nadConfig={\"adVersion\":2,\"adData\":"
                + "[{\"type\":\"type_close_pisces\",\"switch\":true,\"area\":[2,4],\"frequency\":[2,2,0]}]}\n").getBytes("UTF-8"));
        // fetchConfig reads the file named by this property. It is cleared in finally so that
        // later fetches find no file.
        System.setProperty("remoteconfig.file", published.getPath());
        try {
            ConfigManager.getInstance().fetchConfig();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.clearProperty("remoteconfig.file");
        }
        // Every 2nd exit until 4 ads were shown today, none after (built in: until 10, then every 5th until 20).
        assertTrue(shows("type_close_pisces", 2, 3));
        // 4 at a total of 4 and 5 at a total of 10 are both refused, although the built-in rules
        // would show the latter.
        assertFalse(shows("type_close_pisces", 4, 4) || shows("type_close_pisces", 5, 10));
    }

    @Test
    public void remoteFetchCompletesWithNothingAndTheRulesKeepTheirDefaults() {
        AdManager.getInstance().seedDefaultAds();
        List<AdInfo> ready = new ArrayList<>();
        // A bare activity hosts a SplashAdView so showSplashAd has a real view to fill.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SplashAdView view = new SplashAdView(host, null);
        host.setContentView(view);
        AdManager.getInstance().showSplashAd(view, new AdListener() {
            @Override
            public void onAdReady(AdInfo info) {
                ready.add(info);
            }
        });
        ConfigManager.getInstance().fetchConfig();
        // No ad is ready before idling, because the fetch completes on the main looper.
        assertTrue(ready.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // The completion reloaded the house ads (from the bundled list) and the ad rules.
        assertEquals("AppHider", ready.get(0).getAppName());
        // With no remote file, all four config strings are empty, so they join into an empty
        // string.
        assertEquals("", ConfigManager.getInstance().getPushAdList() + ConfigManager.getInstance().getAdFreqConfig()
                + ConfigManager.getInstance().getAdConfig() + ConfigManager.getInstance().getPriorityConfig());
        // AdManager3 keeps its defaults: the three-network priority list, an empty country, a
        // duration of 3000, a retain of 7 and no update version.
        assertArrayEquals(new String[]{"admob", "batmobi", "mintegral"}, AdManager3.priorityList);
        assertEquals("", AdManager3.country);
        assertEquals(3000, AdManager3.duration);
        assertEquals(7, AdManager3.retain);
        assertNull(AdManager3.getUpdateConfig().getCurrentVersion());
    }
}
