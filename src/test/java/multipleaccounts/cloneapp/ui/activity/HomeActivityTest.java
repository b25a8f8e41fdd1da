/*
 * Robolectric tests of the home screen's routing: a local ad broadcast, menu entries, and clone
 * create or update requests, each checked by the intent the screen starts. `home` builds the
 * activity through its lifecycle and runs posted work. `menu` opens the popup and clicks one row.
 * `next` pops the next started intent and checks its target class. Tests drain the intents the
 * tabs start on their own before calling `next`, so each check sees its own start.
 */
package multipleaccounts.cloneapp.ui.activity;

import multipleaccounts.cloneapp.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import ads.AppLockPrefs;
import multipleaccounts.cloneapp.R;

import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.model.MultiInfo;

public class HomeActivityTest extends AppTest {
    private HomeActivity home() {
        // `setup()` drives the activity through create, start and resume and makes it visible.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Work the screen posts while starting runs here, before any test step.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private Intent next(HomeActivity home, Class<?> expected) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The target is compared by class name only, not by package.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void homeAdRequestLaunchesTheCloneForSubscribers() {
        // The subscription list is set before the screen exists, so the ad request is handled as a
        // subscriber's.
        MApp.getInstance().setSubscriptions(Arrays.asList("vip_monthly"));
        HomeActivity home = home();
        Intent request = new Intent("show_home_ad").putExtra("KEY_USER", 1)
                .putExtra("extra_package_name", "com.whatsapp").putExtra("extra_app_name", "WhatsApp");
        LocalBroadcastManager.getInstance(home).sendBroadcast(request);
        // LocalBroadcastManager delivers through the main looper, so it must idle before the
        // launch intent exists.
        shadowOf(Looper.getMainLooper()).idle();
        Intent launch = next(home, LoadingActivity.class);
        // A subscriber's request goes straight to the loading screen with type 2, keeping the user
        // and package from the broadcast.
        assertEquals(2, launch.getIntExtra("extra_type", 0));
        assertEquals(1, launch.getIntExtra("KEY_USER", 0));
        assertEquals("com.whatsapp", launch.getStringExtra("extra_package_name"));
    }

    private Intent menu(HomeActivity home, int position) {
        home.findViewById(R.id.iv_home_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = findList(shadowOf(home.getApplication()).getLatestPopupWindow().getContentView());
        // The row's adapter id is passed along, as for a real tap.
        items.performItemClick(items.getChildAt(position), position, items.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void menuOpensAppLockByGestureStateAndThePaymentCenter() {
        HomeActivity home = home();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drop what the tabs opened on their own
        }
        // Without a gesture lock, row 1 opens gesture creation in create mode.
        Intent create = menu(home, 1);
        assertEquals(CreateGestureActivity.class.getName(), create.getComponent().getClassName());
        assertTrue(create.getBooleanExtra("extra_create_gesture", false));
        // Once a lock is stored, the same row opens the lock settings instead.
        AppLockPrefs.setCreateGestureLock(home, true);
        assertEquals(SafeSettingActivity.class.getName(), menu(home, 1).getComponent().getClassName());
        Intent center = menu(home, 3);
        assertEquals(GpPaymentCenterActivity.class.getName(), center.getComponent().getClassName());
        // Row 3 opens the payment center on a Google Play web page.
        assertTrue(center.getStringExtra("extra_url").startsWith("https://play.google.com/"));
    }

    @Test
    public void cloneRequestsRouteToTrialUpgradeAndRewardScreens() {
        HomeActivity home = home();
        MultiInfo info = new MultiInfo();
        info.setPkgName("com.whatsapp");
        // The record is stored before the requests, because the reward screen receives its id as
        // `app_id`.
        info.save();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drop what the tabs opened on their own
        }

        // A create request with `true` opens the trial screen; with `false` it opens the reward
        // video with source 2.
        home.onItemCreateRequest(info, true);
        next(home, TrialActivity.class);
        home.onItemCreateRequest(info, false);
        Intent reward = next(home, RewardVideoForFreeActivity.class);
        assertEquals(info.getId(), reward.getLongExtra("app_id", -1));
        assertEquals(2, reward.getIntExtra("extra_reward_from", 0));

        // Update type 1 opens the product screen for the multi subscription; type 2 opens the
        // reward video with source 1.
        home.onItemUpdated(info, 1);
        assertEquals("sub_multi", next(home, ProductActivity.class).getStringExtra("extra_subs_type"));
        home.onItemUpdated(info, 2);
        assertEquals(1, next(home, RewardVideoForFreeActivity.class).getIntExtra("extra_reward_from", 0));
    }
}
