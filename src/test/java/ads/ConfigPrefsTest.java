/*
 * Checks ConfigPrefs counters in the "config_prefer" store. Lifetime counts are kept per package,
 * per package and user number, and in total. Daily counts and flags are keyed by name plus today's
 * date from CommonUtils.formatDate. The second test removes today's keys to act out a date change
 * without touching the clock.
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

public class ConfigPrefsTest extends AppTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void clearStore() {
        // Every count starts at 0 after the clear, so the assertions can use exact values.
        PreferenceHelper.getPrefs("config_prefer").edit().clear().commit();
    }

    /**
     * Builds the same date suffix the daily keys use, so the test can remove those keys by name.
     */
    private static String today() {
        return CommonUtils.formatDate(System.currentTimeMillis());
    }

    @Test
    public void cloneOpensCountPerAppPerUserAndInTotal() {
        ConfigPrefs.incrementEachCount(ctx, "com.whatsapp");
        ConfigPrefs.incrementEachCount(ctx, "com.whatsapp");
        // Per-user counts stay apart from the per-package count and from each other. User 1 ends
        // at 1 and user 2 at 2, while getEachCount reads 2 from its own two calls only.
        ConfigPrefs.incrementCountFor(ctx, "com.whatsapp", 1);
        ConfigPrefs.incrementCountFor(ctx, "com.whatsapp", 2);
        ConfigPrefs.incrementCountFor(ctx, "com.whatsapp", 2);
        ConfigPrefs.incrementPiscesOpenCount(ctx);
        ConfigPrefs.incrementPiscesOpenCount(ctx);

        assertEquals(2, ConfigPrefs.getEachCount(ctx, "com.whatsapp"));
        // A package that was never counted reads 0.
        assertEquals(0, ConfigPrefs.getEachCount(ctx, "org.telegram.messenger"));
        assertEquals(1, ConfigPrefs.getCountFor(ctx, "com.whatsapp", 1));
        assertEquals(2, ConfigPrefs.getCountFor(ctx, "com.whatsapp", 2));
        assertEquals(2, ConfigPrefs.getPiscesOpenCount(ctx));
        // The total of the user's own app opens starts at 0 and keeps what is stored.
        assertEquals(0, ConfigPrefs.getAppOpenTotalCount(ctx));
        // None of the increments above touched the total, so it still reads 0 before this
        // get-then-set round trip.
        ConfigPrefs.setAppOpenTotalCount(ctx, ConfigPrefs.getAppOpenTotalCount(ctx) + 1);
        assertEquals(1, ConfigPrefs.getAppOpenTotalCount(ctx));
    }

    @Test
    public void dailyCountsAndFlagsStartAgainOnANewDate() {
        ConfigPrefs.incrementEnterApp(ctx);
        ConfigPrefs.incrementEnterApp(ctx);
        ConfigPrefs.incrementShowOpenNotify(ctx);
        ConfigPrefs.setShowPraiseToday(ctx);
        // getEnterAppCount is the lifetime total and getEnterAppToday the count under today's key,
        // so both read 2 until the date changes.
        assertEquals(2, ConfigPrefs.getEnterAppCount(ctx));
        assertEquals(2, ConfigPrefs.getEnterAppToday(ctx));
        assertEquals(1, ConfigPrefs.getShowOpenNotifyCount(ctx));
        assertTrue(ConfigPrefs.isShowPraiseToday(ctx));

        // What was stored under today's date is yesterday's once the date changes: move it away.
        PreferenceHelper.getPrefs("config_prefer").edit()
                .remove("enterApp_" + today()).remove("showOpenNotify_" + today())
                .remove("showPraise_" + today()).putBoolean("showPraise_2000-01-01", true).commit();
        // Only the lifetime enter count survives the removal. Today's counts read 0, and the
        // praise flag stored under an old date is not taken as today's.
        assertEquals(2, ConfigPrefs.getEnterAppCount(ctx));
        assertEquals(0, ConfigPrefs.getEnterAppToday(ctx));
        assertEquals(0, ConfigPrefs.getShowOpenNotifyCount(ctx));
        assertFalse(ConfigPrefs.isShowPraiseToday(ctx));
    }
}
