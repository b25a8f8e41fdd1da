/*
 * Exercises the lock settings screen and the security question, with a new phone before each test
 * and the gesture lock set inside the test. openSettings follows the path the app needs: a launch
 * lands on the unlock screen, the right gesture leads to the main screen, and its menu item opens
 * the settings. The first test toggles the master lock, tries fingerprint on a phone without a
 * reader, changes the gesture and leaves. The second sets the question from the unlock screen's
 * link and then changes it from the settings. Results are checked in AppLockPrefs, in
 * PatternManager and in the toasts shown.
 */
package multipleaccounts.cloneapp.ui.activity;

import multipleaccounts.cloneapp.AppTest;

import static multipleaccounts.cloneapp.ui.activity.CreateGestureActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ads.AppLockPrefs;
import ads.HashUtil;
import common.util.PatternManager;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.utils.StringConstant;

/** The lock settings from the main screen's menu, and the security question set and changed. */
public class SafeSettingActivityTest extends AppTest {
    @Before
    public void freshPhone() {
        CreateGestureActivityTest.newPhone();
    }

    /** Unlocks at start and opens the lock settings from the main screen's menu. */
    static Activity openSettings() throws Exception {
        Activity lock = launch();
        // Draws the gesture both tests lock with; with any other gesture stored, next would not
        // reach the main screen.
        draw(lock, "0367");
        Activity home = next(lock, HomeActivity.class);
        tapMenu(home, R.id.menu_home_app_lock);
        return next(home, SafeSettingActivity.class);
    }

    @Test
    public void lockSettingsFromTheMenu() throws Exception {
        lockWith("0367");
        Activity settings = openSettings();
        CheckBox lockBox = settings.findViewById(R.id.cb_lock);
        assertTrue(lockBox.isChecked());

        // Turning the lock off asks first, then says so; turning it on says so.
        settings.findViewById(R.id.rl_owner).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing() && lockBox.isChecked());
        ask.findViewById(R.id.btn_dlg_second).performClick();
        assertFalse(lockBox.isChecked() || AppLockPrefs.isMasterLockState(app));
        String appName = s(R.string.app_name);
        assertEquals(s(R.string.toast_stop_lock, appName), toast());
        // Turning the lock back on takes no confirmation.
        settings.findViewById(R.id.rl_owner).performClick();
        assertTrue(lockBox.isChecked() && AppLockPrefs.isMasterLockState(app));
        assertEquals(s(R.string.app_had_lock, appName), toast());

        // This phone has no fingerprint reader.
        settings.findViewById(R.id.fl_finger).performClick();
        assertEquals(s(R.string.toast_no_support_finger_tips), toast());
        assertFalse(((CheckBox) settings.findViewById(R.id.cb_finger)).isChecked());

        // Change gesture: the old one first, then the new one twice.
        settings.findViewById(R.id.tv_edit_pd).performClick();
        // The change screen checks the current gesture first: the wrong one, 0125, leaves it on
        // the error title, and the right one moves to recording, where the new gesture is drawn
        // twice.
        Activity change = next(settings, CreateGestureActivity.class);
        draw(change, "0125");
        assertEquals(s(R.string.password_error), title(change));
        draw(change, "0367");
        assertEquals(s(R.string.lockpattern_recording_intro_header), title(change));
        draw(change, "2457");
        draw(change, "2457");
        assertEquals(s(R.string.password_had_edit), toast());
        assertTrue(change.isFinishing());
        // A new PatternManager reads the stored pattern, which shows the new gesture has replaced
        // the old one in storage.
        PatternManager patterns = new PatternManager(app);
        assertTrue(patterns.checkPattern(PatternManager.stringToPattern("2457")));
        assertFalse(patterns.checkPattern(PatternManager.stringToPattern("0367")));

        // The left icon in the title bar finishes the settings screen.
        settings.findViewById(R.id.iv_left_icon).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void securityQuestionSetFromTheUnlockScreenThenChanged() throws Exception {
        lockWith("0367");
        Activity lock = launch();
        TextView link = lock.findViewById(R.id.tv_forget_pd);
        // Before any question is set, the unlock screen's link offers to set one, and the question
        // screen still asks for the gesture first.
        assertEquals(s(R.string.set_security_question), link.getText().toString());
        link.performClick();
        Activity set = next(lock, CreateGestureActivity.class);
        draw(set, "0367");
        assertEquals(View.VISIBLE, set.findViewById(R.id.ll_set_secret).getVisibility());
        assertEquals(s(R.string.set_security_question), title(set));
        View save = set.findViewById(R.id.btn_finish);
        // Save stays disabled until an answer is typed.
        assertFalse(save.isEnabled());

        // A tap on the wheel's lower row picks the next question.
        View wheel = set.findViewById(R.id.wv_question);
        // Touches the centre five sixths of the way down the wheel, inside its lower row, with
        // down and up at the same instant and place so it counts as a tap, not a drag.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() * 5 / 6f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        ((EditText) set.findViewById(R.id.secretanswer)).setText("Rex");
        save.performClick();
        // Question 1 is stored as its text, and the answer is stored only as a hash.
        assertEquals(s(StringConstant.SECRETQUESTIONIDS[1]), AppLockPrefs.getSecretQuestionText(app));
        assertEquals(HashUtil.hash("Rex"), AppLockPrefs.getSecretAnswer(app));
        Activity unlock = next(set, CreateGestureActivity.class);
        // After saving, the unlock screen comes back and its link now reads forget password.
        assertEquals(s(R.string.forget_password), ((TextView) unlock.findViewById(R.id.tv_forget_pd)).getText().toString());

        Activity settings = openSettings();
        // The question row leads through the gesture check to the same question screen.
        settings.findViewById(R.id.tv_secret).performClick();
        Activity change = next(settings, CreateGestureActivity.class);
        draw(change, "0367");
        assertEquals(s(R.string.set_security_question), title(change));
        EditText answer = change.findViewById(R.id.secretanswer);
        answer.setText("Max");
        // Typing and then clearing the answer disables Save again.
        answer.setText("");
        assertFalse(change.findViewById(R.id.btn_finish).isEnabled());
        answer.setText("Max");
        change.findViewById(R.id.btn_finish).performClick();
        assertEquals(s(R.string.secret_had_edit), toast());
        assertTrue(change.isFinishing());
        // No wheel tap this time, so question 0 replaces question 1.
        assertEquals(s(StringConstant.SECRETQUESTIONIDS[0]), AppLockPrefs.getSecretQuestionText(app));
        assertEquals(HashUtil.hash("Max"), AppLockPrefs.getSecretAnswer(app));
    }
}
