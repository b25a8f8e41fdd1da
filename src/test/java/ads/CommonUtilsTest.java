/*
 * Checks the trial countdown that CommonUtils derives from the install date in the "ad_prefer"
 * store, and the whole days since install.
 */
package ads;

import multipleaccounts.cloneapp.AppTest;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CommonUtilsTest extends AppTest {
    private static final long HOUR = 60 * 60 * 1000L;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void clearStores() {
        PreferenceHelper.getPrefs("config_prefer").edit().clear().commit();
        PreferenceHelper.getPrefs("ad_prefer").edit().clear().commit();
    }

    /** The install date as AdManager3 keeps it. */
    private void installedHoursAgo(double hours) {
        // Half-hour offsets keep whole-hour results away from an hour boundary while the test
        // runs.
        PreferenceHelper.getPrefs("ad_prefer").edit()
                .putLong("install_date", System.currentTimeMillis() - (long) (hours * HOUR)).commit();
    }

    @Test
    public void trialClockCountsDownFromInstallAndNeverGoesBackUp() {
        installedHoursAgo(0.5);
        assertEquals(24, CommonUtils.clampRemaining(ctx, 24));
        installedHoursAgo(10.5);
        // Elapsed time counts in whole hours: 10.5 hours count as 10, and 24 - 10 gives 14.
        assertEquals(14, CommonUtils.clampRemaining(ctx, 24));
        // A later install date (reinstall, clock change) does not give the hours back.
        installedHoursAgo(2.5);
        // A plain countdown from 2.5 hours would give 22, yet the result stays at 14.
        assertEquals(14, CommonUtils.clampRemaining(ctx, 24));
        installedHoursAgo(30.5);
        // The result can go below zero: 30 whole hours leave 24 - 30 = -6, and the same 30.5 hours
        // make one whole day for getDaysSinceInstall.
        assertEquals(-6, CommonUtils.clampRemaining(ctx, 24));
        assertEquals(1, CommonUtils.getDaysSinceInstall(ctx));
    }
}
