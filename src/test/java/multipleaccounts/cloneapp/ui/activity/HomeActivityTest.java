package multipleaccounts.cloneapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.model.MultiInfo;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private Intent next(HomeActivity home, Class<?> expected) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void homeAdRequestLaunchesTheCloneForSubscribers() {
        MApp.getInstance().setSubscriptions(Arrays.asList("vip_monthly"));
        HomeActivity home = home();
        Intent request = new Intent("show_home_ad").putExtra("KEY_USER", 1)
                .putExtra("extra_package_name", "com.whatsapp").putExtra("extra_app_name", "WhatsApp");
        LocalBroadcastManager.getInstance(home).sendBroadcast(request);
        shadowOf(Looper.getMainLooper()).idle();
        Intent launch = next(home, LoadingActivity.class);
        assertEquals(2, launch.getIntExtra("extra_type", 0));
        assertEquals(1, launch.getIntExtra("KEY_USER", 0));
        assertEquals("com.whatsapp", launch.getStringExtra("extra_package_name"));
    }

    @Test
    public void cloneRequestsRouteToTrialUpgradeAndRewardScreens() {
        HomeActivity home = home();
        MultiInfo info = new MultiInfo();
        info.setPkgName("com.whatsapp");
        info.save();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drop what the tabs opened on their own
        }

        home.onItemCreateRequest(info, true);
        next(home, TrialActivity.class);
        home.onItemCreateRequest(info, false);
        Intent reward = next(home, RewardVideoForFreeActivity.class);
        assertEquals(info.getId(), reward.getLongExtra("app_id", -1));
        assertEquals(2, reward.getIntExtra("extra_reward_from", 0));

        home.onItemUpdated(info, 1);
        assertEquals("sub_multi", next(home, ProductActivity.class).getStringExtra("extra_subs_type"));
        home.onItemUpdated(info, 2);
        assertEquals(1, next(home, RewardVideoForFreeActivity.class).getIntExtra("extra_reward_from", 0));
    }
}
