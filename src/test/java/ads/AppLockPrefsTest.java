package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import multipleaccounts.cloneapp.utils.StringConstant;

@RunWith(RobolectricTestRunner.class)
public class AppLockPrefsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void clearStore() {
        PreferenceHelper.getPrefs("app_lock_prefer").edit().clear().commit();
    }

    @Test
    public void lockFlagsStartOffAndKeepWhatIsSet() {
        assertFalse(AppLockPrefs.isCreateGestureLock(ctx));
        assertFalse(AppLockPrefs.isMasterLockState(ctx));
        assertFalse(AppLockPrefs.isFingerprintLockState(ctx));

        AppLockPrefs.setCreateGestureLock(ctx, true);
        AppLockPrefs.setMasterLockState(ctx, true);
        AppLockPrefs.setFingerprintLockState(ctx, true);
        assertTrue(AppLockPrefs.isCreateGestureLock(ctx));
        assertTrue(AppLockPrefs.isMasterLockState(ctx));
        assertTrue(AppLockPrefs.isFingerprintLockState(ctx));

        AppLockPrefs.setMasterLockState(ctx, false);
        AppLockPrefs.setFingerprintLockState(ctx, false);
        assertFalse(AppLockPrefs.isMasterLockState(ctx));
        assertFalse(AppLockPrefs.isFingerprintLockState(ctx));
    }

    @Test
    public void secretQuestionAndHashedAnswerAreKept() {
        assertNull(AppLockPrefs.getSecretQuestionText(ctx));
        AppLockPrefs.setSecretQuestion(ctx, 1);
        assertEquals(ctx.getString(StringConstant.SECRETQUESTIONIDS[1]), AppLockPrefs.getSecretQuestionText(ctx));

        // As the lock screens do: the answer is stored hashed and checked by hashing the input.
        AppLockPrefs.setSecretAnswer(ctx, HashUtil.hash("Rex"));
        assertNotEquals("Rex", AppLockPrefs.getSecretAnswer(ctx));
        assertEquals(HashUtil.hash("Rex"), AppLockPrefs.getSecretAnswer(ctx));
        assertNotEquals(HashUtil.hash("Max"), AppLockPrefs.getSecretAnswer(ctx));
    }
}
