/*
 * Saves lock patterns through PatternManager and checks them again. It covers a new instance
 * reading what an earlier one saved, several near-miss inputs, and replacing a pattern. The
 * preference file is cleared first, so each run starts with no saved pattern.
 */
package common.util;

import multipleaccounts.cloneapp.AppTest;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ads.PreferenceHelper;
import multipleaccounts.cloneapp.view.pattern.LockPatternView.Cell;

public class PatternManagerTest extends AppTest {

    @Test
    public void patternIsKeptOneWayAndMatchesOnlyTheSameCellsInOrder() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Clearing this file first means a pattern left by another test cannot make the first
        // check pass.
        PreferenceHelper.getPrefs("app_lock_prefer").edit().clear().commit();
        PatternManager patterns = new PatternManager(ctx);
        // With nothing saved, even the pattern that is saved later does not match.
        assertFalse(patterns.checkPattern(PatternManager.stringToPattern("0367")));

        patterns.savePattern(PatternManager.stringToPattern("0367"));
        // A new PatternManager still matches, so the pattern is read back from preferences rather
        // than held only in the first instance.
        assertTrue(new PatternManager(ctx).checkPattern(PatternManager.stringToPattern("0367")));
        assertFalse(patterns.checkPattern(PatternManager.stringToPattern("7630")));
        // A prefix of the saved cells is refused, as are the reversed order, an empty list and
        // null.
        assertFalse(patterns.checkPattern(PatternManager.stringToPattern("036")));
        assertFalse(patterns.checkPattern(new ArrayList<Cell>()));
        assertFalse(patterns.checkPattern(null));
        // None of the file's stored values contains the digit string of the pattern.
        assertFalse(PreferenceHelper.getPrefs("app_lock_prefer").getAll().toString().contains("0367"));

        // A new gesture replaces the old one.
        patterns.savePattern(PatternManager.stringToPattern("2457"));
        assertTrue(patterns.checkPattern(PatternManager.stringToPattern("2457")));
        assertFalse(patterns.checkPattern(PatternManager.stringToPattern("0367")));
    }
}
