package ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.xdragon.xadsdk.model.AdInfo;
import com.xdragon.xadsdk.ui.view.SplashAdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import multipleaccounts.cloneapp.AppStarter;
import multipleaccounts.cloneapp.ui.activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final String today = CommonUtils.formatDate(System.currentTimeMillis());

    @Before
    public void freshAds() throws Exception {
        AppStarter.preparePhone();
        AdState.reset();
    }

    @Test
    public void fetchCompletesWithNothingAndTheAdRulesKeepTheirDefaults() {
        AdManager.getInstance().seedDefaultAds();
        List<AdInfo> ready = new ArrayList<>();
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
        assertTrue(ready.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // The completion reloaded the house ads (the bundled list) and the ad rules.
        assertEquals("AppHider", ready.get(0).getAppName());
        assertEquals("", ConfigManager.getInstance().getPushAdList());
        assertEquals("", ConfigManager.getInstance().getAdFreqConfig());
        assertEquals("", ConfigManager.getInstance().getAdConfig());
        assertArrayEquals(new String[]{"admob", "batmobi", "mintegral"}, AdManager3.priorityList);
        assertEquals("", AdManager3.country);
        assertEquals(3000, AdManager3.duration);
        assertEquals(7, AdManager3.retain);
        assertNull(AdManager3.getUpdateConfig().getCurrentVersion());
    }

    private void countToday(int shown, int clicked) {
        PreferenceHelper.getPrefs("ad_prefer").edit().putInt("show_ad_total_count_" + today, shown)
                .putInt("ad_click_count", clicked).putInt("type_home_finish_" + today, 4).commit();
    }

    @Test
    public void dailyCountersResetOnceADayAtTheSplash() throws Exception {
        countToday(7, 3);
        Activity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AdState.waitFor(first::isFinishing);
        SharedPreferences prefs = PreferenceHelper.getPrefs("ad_prefer");
        assertEquals(0, prefs.getInt("show_ad_total_count_" + today, -1));
        assertEquals(0, prefs.getInt("ad_click_count", -1));
        assertEquals(4, prefs.getInt("type_home_finish_" + today, -1));

        countToday(7, 3);
        Activity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AdState.waitFor(second::isFinishing);
        assertEquals(7, AdManager3.getDailyShowCount(ctx));
        assertEquals(3, AdManager3.getAdClickCount(ctx));
    }
}
