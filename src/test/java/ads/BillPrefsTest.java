/*
 * Checks that BillPrefs keeps its resubscribe-prompt flags and its subscription-failure counter
 * per day in the "bill_prefer" store. Each key is a name plus CommonUtils.formatDate of now, so
 * values stored under another date read as unset or 0.
 */
package ads;

import multipleaccounts.cloneapp.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BillPrefsTest extends AppTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void clearStore() {
        // Clearing the store before each test keeps earlier runs from shifting the expected counts
        // of 1, 2 and 3.
        PreferenceHelper.getPrefs("bill_prefer").edit().clear().commit();
    }

    @Test
    public void resubscribePromptsAndFailuresCountPerDay() {
        assertFalse(BillPrefs.isShowResubsToday(ctx));
        assertFalse(BillPrefs.isShowResubsMultiToday(ctx));
        BillPrefs.setShowResubsMultiToday(ctx);
        assertTrue(BillPrefs.isShowResubsMultiToday(ctx));
        // The multi flag and the single flag live under separate keys, so setting one leaves the
        // other unset.
        assertFalse(BillPrefs.isShowResubsToday(ctx));

        assertEquals(1, BillPrefs.incrementSubFailToday(ctx));
        assertEquals(2, BillPrefs.incrementSubFailToday(ctx));
        assertEquals(3, BillPrefs.incrementSubFailToday(ctx));

        // Counts kept under another date are not today's.
        String today = CommonUtils.formatDate(System.currentTimeMillis());
        PreferenceHelper.getPrefs("bill_prefer").edit().clear()
                .putInt("sub_fail_2000-01-01", 5).putBoolean("show_resubs_multi_2000-01-01", true).commit();
        // The seeded count of 5 sits under an old date. Today's read therefore gives 0, and the
        // next increment starts again from 1 rather than 6.
        assertEquals(0, BillPrefs.getSubFailToday(ctx));
        assertFalse(BillPrefs.isShowResubsMultiToday(ctx));
        assertEquals(1, BillPrefs.incrementSubFailToday(ctx));
        // The increment lands under sub_fail_ plus today's formatted date, the same pattern the
        // seeded old key follows.
        assertEquals(1, PreferenceHelper.getPrefs("bill_prefer").getInt("sub_fail_" + today, 0));
    }
}
