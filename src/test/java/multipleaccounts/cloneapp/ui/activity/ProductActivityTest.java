/*
 * Tests the premium purchase flows, built on PremiumFixture's fake phone, billing service and main
 * screen. The app reaches ProductActivity from the home menu, a card or the trial page. Purchases
 * are driven by calling onActivityResult with the billing request code, which stands in for the
 * store's purchase screen. The tests check the plan selection, the dialogs after failed or
 * unavailable purchases, and that a bought lifetime product opens the premium gates.
 */
package multipleaccounts.cloneapp.ui.activity;

import multipleaccounts.cloneapp.AppTest;

import static multipleaccounts.cloneapp.ui.activity.PremiumFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;

import ads.BillPrefs;
import ads.BillingManager;
import multipleaccounts.cloneapp.AppStarter;
import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.R;

public class ProductActivityTest extends AppTest {
    /**
     * A new phone before each test keeps purchase state and singletons from one test out of the
     * next.
     */
    @Before
    public void phone() throws Exception {
        newPhone();
    }

    /**
     * Exactly one of the three price markers must be visible, the one passed in, and the tag text
     * must match. This catches a selection that shows two markers at once.
     */
    private static void assertChosen(Activity screen, int priceId, String tag) {
        for (int id : new int[]{R.id.tv_mon_ele, R.id.tv_year_ele, R.id.tv_life_ele}) {
            assertEquals(id == priceId, screen.findViewById(id).getVisibility() == View.VISIBLE);
        }
        assertEquals(tag, ((TextView) screen.findViewById(R.id.tv_vip_tag)).getText().toString());
    }

    @Test
    public void upgradeFromTheMenuAsksBillingWhichIsUnavailable() throws Exception {
        tapMenu(home(), R.id.menu_home_upgrade);
        Intent intent = nextScreen();
        assertEquals("sub_multi", intent.getStringExtra("extra_subs_type"));
        Activity screen = AppStarter.start(intent);
        assertChosen(screen, R.id.tv_life_ele, "Lifetime");
        screen.findViewById(R.id.rl_mon_item).performClick();
        assertChosen(screen, R.id.tv_mon_ele, "Monthly");
        screen.findViewById(R.id.rl_year_item).performClick();
        assertChosen(screen, R.id.tv_year_ele, "Yearly");

        // No store was bound in this test, so upgrading can only show the single-button "Purchase
        // unavailable" dialog. Dismissing it must leave no subscription.
        screen.findViewById(R.id.btn_upgrade).performClick();
        Dialog unavailable = dialog();
        assertEquals("Purchase unavailable", text(unavailable, R.id.tv_dlg_title));
        assertEquals(View.GONE, unavailable.findViewById(R.id.btn_dlg_second).getVisibility());
        unavailable.findViewById(R.id.btn_dlg_first).performClick();
        assertNull(dialog());
        assertFalse(MApp.getInstance().hasSubscription());

        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void purchaseTheStoreAcceptsUnlocksPremium() throws Exception {
        PaidStore store = new PaidStore();
        bindStore(store);
        Activity home = home(row("com.whatsapp", "WhatsApp3", 1, true));
        tapMenu(home, R.id.menu_home_upgrade);
        ProductActivity screen = (ProductActivity) AppStarter.start(nextScreen());
        screen.findViewById(R.id.btn_upgrade).performClick();
        // 1001 is the request code the screen uses for billing. Every onActivityResult call below
        // passes it back.
        assertEquals(1001, shadowOf(screen).getLastIntentSenderRequest().requestCode);

        // Play's purchase screen: the user buys the lifetime product.
        store.owned.add("vip_lifetime");
        // The product is added to the fake store before the result comes in. Any later purchase
        // query from the app then lists vip_lifetime as owned.
        screen.onActivityResult(1001, Activity.RESULT_OK,
                new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"vip_lifetime\"}"));
        Intent detail = nextScreen();
        assertTrue(screen.isFinishing());
        assertEquals("sub_multi", BillPrefs.getSubType(app()));
        Activity shown = AppStarter.start(detail);
        assertEquals("Lifetime Premium", ((TextView) shown.findViewById(R.id.tv_detail_title)).getText().toString());
        assertEquals(View.GONE, shown.findViewById(R.id.btn_upgrade).getVisibility());

        // The gates let the member through: no ads, rename and drag, shortcut, every clone.
        assertFalse(BillingManager.getInstance().shouldShowAds());
        assertTrue(MApp.getInstance().hasSubscription() && MApp.getInstance().hasLifetime());
        // Five hours after install the trial page shows 19 hours left, so the trial runs 24 hours.
        // At 25 hours it is over, yet the clone still opens because the lifetime purchase lifts
        // that gate.
        installedHoursAgo(25);
        tap(tile(home, "WhatsApp3"));
        assertEquals(LoadingActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void failedPurchasesAndTheAdSheetLeadBackToBilling() throws Exception {
        bindStore(new PaidStore());
        ProductActivity screen = (ProductActivity) AppStarter.start(new Intent(app(), ProductActivity.class));
        screen.findViewById(R.id.btn_upgrade).performClick();
        IntentSenderRequest first = shadowOf(screen).getLastIntentSenderRequest();
        // A cancelled purchase shows "Upgrade failed". Its first button asks billing again, which
        // shows up as a different intent sender request from the first.
        screen.onActivityResult(1001, Activity.RESULT_CANCELED, new Intent());
        Dialog failed = dialog();
        assertEquals("Upgrade failed", text(failed, R.id.tv_dlg_title));
        failed.findViewById(R.id.btn_dlg_first).performClick();
        assertNotSame(first, shadowOf(screen).getLastIntentSenderRequest());

        // No answer, or purchase data that is not JSON, fail the same way; "Not now" closes.
        screen.onActivityResult(1001, Activity.RESULT_OK, null);
        dialog().findViewById(R.id.btn_dlg_second).performClick();
        assertNull(dialog());
        screen.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "?"));
        assertNotNull(dialog());
        // The three failures are the cancel, the missing result intent and the non-JSON purchase
        // data. Each one adds to today's failure count.
        assertEquals(3, BillPrefs.getSubFailToday(app()));
        assertFalse(MApp.getInstance().hasSubscription());

        // The remove-ads card's entry: its sheet comes first; Upgrade there asks billing and closes it.
        ProductActivity card = (ProductActivity) AppStarter.start(new Intent(app(), ProductActivity.class)
                .putExtra("extra_subs_type", "sub_ad").putExtra("extra_subs_from", 2));
        // With the sub_ad type, the screen shows a sheet fragment before anything else. That sheet
        // is the first and only fragment at this point.
        DialogFragment sheet = (DialogFragment) card.getSupportFragmentManager().getFragments().get(0);
        assertTrue(sheet.getDialog().isShowing());
        sheet.getView().findViewById(R.id.btn_dialog_upgrade).performClick();
        // The fragment removal is posted, so the looper must idle before the fragment list can be
        // seen as empty.
        shadowOf(card.getMainLooper()).idle();
        assertTrue(card.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals(1001, shadowOf(card).getLastIntentSenderRequest().requestCode);
        card.onActivityResult(1001, Activity.RESULT_CANCELED, null);
        assertEquals("Removing ads failed", text(dialog(), R.id.tv_dlg_title));
    }

    @Test
    public void trialPageShowsTheHoursLeftAndLeadsToTheUpgrade() throws Exception {
        // Worked number: installed five hours ago against a 24-hour trial leaves 24 - 5 = 19,
        // shown as "19 hours".
        installedHoursAgo(5);
        Activity page = AppStarter.start(new Intent(app(), TrialActivity.class));
        assertEquals("19 hours", ((TextView) page.findViewById(R.id.tv_trial_time_left)).getText().toString());
        page.findViewById(R.id.btn_trial_upgrade).performClick();
        Intent upgrade = nextScreen();
        assertEquals(ProductActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals("sub_multi", upgrade.getStringExtra("extra_subs_type"));
        assertTrue(page.isFinishing());
    }
}
