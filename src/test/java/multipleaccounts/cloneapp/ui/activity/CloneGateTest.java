/*
 * Taps clone tiles on the home screen and reports which screen each tap opens. This checks the
 * premium gate's routing by install age, purchases, reward points and subscription history. Each
 * test starts from a new phone with a fake paid store bound to billing and two WhatsApp clones
 * named WhatsApp2 and WhatsApp3. tapClone turns the next started activity into a short name plus
 * its from extra, so each assert reads as one routing outcome.
 */
package multipleaccounts.cloneapp.ui.activity;

import multipleaccounts.cloneapp.AppTest;

import static multipleaccounts.cloneapp.ui.activity.PremiumFixture.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import ads.AdManager3;
import ads.BillPrefs;
import ads.BillingManager;
import ads.PreferenceHelper;

/** The clone tab's premium gate, as HomeActivity routes each of its answers. */
public class CloneGateTest extends AppTest {
    private PaidStore store;
    private Activity home;

    @Before
    public void phone() throws Exception {
        newPhone();
        store = new PaidStore();
        bindStore(store);
        home = home(row("com.whatsapp", "WhatsApp2", 0, true), row("com.whatsapp", "WhatsApp3", 1, true));
    }

    /** Taps a clone; gives the screen that opens, with the entry it is told. */
    private String tapClone(String name) throws Exception {
        tap(tile(home, name));
        Intent next = nextScreen();
        // For screens in the app's ui.activity package the short class name begins with
        // .ui.activity., and stripping that leaves the simple name.
        String screen = next.getComponent().getShortClassName().replace(".ui.activity.", "");
        return screen + (next.hasExtra("extra_subs_from") ? " from " + next.getIntExtra("extra_subs_from", 0) : "")
                + (next.hasExtra("extra_reward_from") ? " from " + next.getIntExtra("extra_reward_from", 0) : "");
    }

    /**
     * Replaces the owned SKUs and the renewal flag, then queries both in-app and subscription
     * purchases so billing sees the change before the next tap.
     */
    private void storeOwns(boolean autoRenewing, String... skus) {
        store.owned.clear();
        store.owned.addAll(Arrays.asList(skus));
        store.autoRenewing = autoRenewing;
        BillingManager.getInstance().queryPurchases("inapp");
        BillingManager.getInstance().queryPurchases("subs");
    }

    @Test
    public void afterTheTrialFurtherAccountsNeedRewardTime() throws Exception {
        assertEquals("LoadingActivity", tapClone("WhatsApp3"));
        installedHoursAgo(25);
        // After 25 hours the first clone still opens. The second asks for premium, and on the next
        // tap it offers the reward video.
        assertEquals("LoadingActivity", tapClone("WhatsApp2"));
        assertEquals("ProductActivity from 1", tapClone("WhatsApp3"));
        assertEquals("RewardVideoForFreeActivity from 1", tapClone("WhatsApp3"));
        PreferenceHelper.getPrefs("ad_prefer").edit().putInt("reward_score", 1).putBoolean("had_watch_reward", true)
                .putLong("watch_reward_time", System.currentTimeMillis() - HOUR).commit();
        // One point from a video watched an hour ago still covers a launch.
        assertEquals("LoadingActivity", tapClone("WhatsApp3"));
        // Two hours a point: used up, the points are cleared and the video offered again.
        PreferenceHelper.getPrefs("ad_prefer").edit().putLong("watch_reward_time", System.currentTimeMillis() - 3 * HOUR).commit();
        assertEquals("RewardVideoForFreeActivity from 1", tapClone("WhatsApp3"));
        assertEquals(0, AdManager3.getRewardScore(app()));
    }

    @Test
    public void membersOpenEveryCloneAndLapsedSubscribersAreAskedBack() throws Exception {
        installedHoursAgo(25);
        // An auto-renewing monthly or a lifetime purchase opens any clone.
        storeOwns(true, "vip_monthly");
        assertEquals("LoadingActivity", tapClone("WhatsApp3"));
        storeOwns(true, "vip_lifetime");
        assertEquals("LoadingActivity", tapClone("WhatsApp3"));

        // Bought here two days ago and no longer renewing: the trial page, once a day while still owned.
        storeOwns(false, "vip_monthly");
        BillPrefs.setSubType(app(), "sub_multi");
        BillPrefs.setVipSubsDuration(app(), System.currentTimeMillis() - 48 * HOUR);
        assertEquals("TrialActivity", tapClone("WhatsApp3"));
        // A second tap on the same day goes straight to loading.
        assertEquals("LoadingActivity", tapClone("WhatsApp3"));
        storeOwns(false);
        // With nothing owned any more, the trial page shows again at the next tap.
        assertEquals("TrialActivity", tapClone("WhatsApp3"));
        BillPrefs.setVipSubsDuration(app(), System.currentTimeMillis() - 8 * 24 * HOUR);
        // With the purchase eight days back, the trial page no longer shows and the reward video
        // opens with from 2.
        assertEquals("RewardVideoForFreeActivity from 2", tapClone("WhatsApp3"));
    }
}
