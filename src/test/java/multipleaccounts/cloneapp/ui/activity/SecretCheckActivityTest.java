/*
 * Checks the forgot-password path. With a lock gesture and a hashed answer to question 1 stored,
 * the unlock screen's link opens the question check, which rejects an empty answer and a wrongly
 * cased one, then accepts the exact answer and leads to drawing a new gesture twice. A new unlock
 * screen then refuses the old gesture and accepts the new one.
 */
package multipleaccounts.cloneapp.ui.activity;

import multipleaccounts.cloneapp.AppTest;

import static multipleaccounts.cloneapp.ui.activity.CreateGestureActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import ads.AppLockPrefs;
import ads.HashUtil;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.utils.StringConstant;

/** Forgot password: the security question from the unlock screen, then a new gesture that unlocks. */
public class SecretCheckActivityTest extends AppTest {
    @Test
    public void rightAnswerLetsTheUserDrawANewGesture() throws Exception {
        CreateGestureActivityTest.newPhone();
        lockWith("0367");
        AppLockPrefs.setSecretQuestion(app, 1);
        // The answer is stored as a hash, in the same form the question screen saves.
        AppLockPrefs.setSecretAnswer(app, HashUtil.hash("Rex"));
        Activity lock = launch();
        lock.findViewById(R.id.tv_forget_pd).performClick();
        Activity check = next(lock, SecretCheckActivity.class);
        assertTrue(lock.isFinishing());
        assertEquals(s(StringConstant.SECRETQUESTIONIDS[1]), ((TextView) check.findViewById(R.id.tv_question)).getText().toString());

        EditText answer = check.findViewById(R.id.secretanswer);
        // The toolbar's more icon serves as the confirm button.
        View ok = check.findViewById(R.id.iv_nav_more);
        ok.performClick();
        assertEquals(s(R.string.password_answer_null_toast), toast());
        // rex differs from Rex only in case and is refused, so the comparison is case-sensitive
        // and the screen stays open.
        answer.setText("rex");
        ok.performClick();
        assertEquals(s(R.string.lock_check_toast_error), toast());
        assertFalse(check.isFinishing());
        answer.setText("Rex");
        ok.performClick();
        assertEquals(s(R.string.lock_check_toast_success), toast());

        Activity reset = next(check, CreateGestureActivity.class);
        assertTrue(check.isFinishing());
        draw(reset, "2457");
        draw(reset, "2457");
        assertEquals(s(R.string.password_set_success), toast());
        // After the reset the unlock screen opens again, and only the new gesture passes it to the
        // main screen.
        Activity unlock = next(reset, CreateGestureActivity.class);
        draw(unlock, "0367");
        assertEquals(s(R.string.password_error), title(unlock));
        draw(unlock, "2457");
        next(unlock, HomeActivity.class);
    }
}
