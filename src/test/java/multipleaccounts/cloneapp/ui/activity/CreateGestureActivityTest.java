/*
 * Exercises the gesture lock screen through real touches. It covers creating a first pattern from
 * the main menu, keeping the creation stage across recreation, unlocking at launch by pattern, and
 * unlocking by fingerprint on a faked reader. Static helpers launch the app through the splash,
 * follow each started activity with AppStarter.settle, draw patterns as touch strokes over the
 * view's 3 by 3 grid and tap menu items. Lock state lives in AppLockPrefs and the PatternManager
 * store, which lockWith writes directly to match a finished creation.
 */
package multipleaccounts.cloneapp.ui.activity;

import multipleaccounts.cloneapp.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import ads.AppLockPrefs;
import ads.PlaceholderAdActivity;
import common.util.PatternManager;
import jonathanfinerty.once.Once;
import multipleaccounts.cloneapp.AppStarter;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.view.pattern.LockPatternView;

/**
 * The pattern screen as the app opens it: creating the first gesture, unlocking at start by gesture and by fingerprint.
 * Patterns are written as cell digits, row * 3 + column.
 */
public class CreateGestureActivityTest extends AppTest {
    /**
     * Static so that the static helpers can reach it; newPhone sets it before each test.
     */
    static Application app;

    @Before
    public void freshPhone() {
        newPhone();
    }

    /** The phone as a new process finds it: no lock kept, the ad limiter and fingerprint helper not yet used. */
    static void newPhone() {
        app = RuntimeEnvironment.getApplication();
        AppStarter.preparePhone();
    }

    /** Draws the cells in one stroke on the screen's pattern view, by touch. */
    static void draw(Activity screen, String cells) {
        LockPatternView view = screen.findViewById(R.id.lp_gesture);
        // Each cell is a third of the view, and the touch lands at its centre. For cell 5 that is
        // column 2 and row 1, so x = 2.5w and y = 1.5h.
        float w = view.getWidth() / 3f, h = view.getHeight() / 3f, x = 0, y = 0;
        long t = SystemClock.uptimeMillis();
        for (int k = 0; k < cells.length(); k++) {
            // Only the digits 0 to 8 map to cells.
            int cell = cells.charAt(k) - '0';
            x = (cell % 3 + 0.5f) * w;
            y = (cell / 3 + 0.5f) * h;
            // All events share one timestamp, and only the first is DOWN while the rest are MOVE,
            // so the cells join into a single stroke.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // UP repeats the last cell's point and ends the stroke there; with an empty string it is
        // sent at 0,0 with no DOWN before it.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // Draining the looper lets posted UI updates, such as a title change, apply before the
        // caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String s(int id, Object... args) {
        return app.getString(id, args);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_title)).getText().toString();
    }

    /** A gesture kept and the lock on, as creating one leaves them. */
    static void lockWith(String cells) {
        new PatternManager(app).savePattern(PatternManager.stringToPattern(cells));
        AppLockPrefs.setCreateGestureLock(app, true);
        AppLockPrefs.setMasterLockState(app, true);
    }

    /** Starts the app from the launcher as a returning user does; returns the screen the splash opens. */
    static Activity launch() throws Exception {
        // Marking show_recommend done skips the recommendation a first run would show.
        Once.markDone("show_recommend");
        Activity splash = AppStarter.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The splash may wait before opening its next screen, so up to 12000 ms are allowed.
        return AppStarter.start(AppStarter.settle(splash, 12000));
    }

    static Activity next(Activity screen, Class<?> expected) throws Exception {
        Intent intent = AppStarter.settle(screen, 3000);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return AppStarter.start(intent);
    }

    /** Opens the main screen's menu and taps the item. */
    static void tapMenu(Activity home, int itemId) {
        home.findViewById(R.id.iv_home_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int p = 0; p < list.getCount(); p++) {
            // Items are matched by id rather than position, and an id that isn't in the menu taps
            // nothing.
            if (((MenuItem) list.getItemAtPosition(p)).getItemId() == itemId) {
                list.performItemClick(list.getChildAt(p), p, list.getItemIdAtPosition(p));
            }
        }
    }

    @Test
    public void firstGestureFromTheMenu() throws Exception {
        Activity home = launch();
        tapMenu(home, R.id.menu_home_app_lock);
        Activity create = next(home, CreateGestureActivity.class);
        assertEquals(s(R.string.lockpattern_recording_intro_header), title(create));

        draw(create, "012");
        // Three cells are too few, and the message states the minimum of 4.
        assertEquals(s(R.string.lockpattern_recording_incorrect_too_short, 4), title(create));
        draw(create, "0125");
        // Four cells are accepted as the first choice, and the user is asked to draw it again.
        assertEquals(s(R.string.lockpathern_subtitle2), title(create));
        draw(create, "0124");
        assertEquals(s(R.string.lockpattern_need_to_unlock_wrong), title(create));
        // A different second drawing saves no gesture.
        assertFalse(AppLockPrefs.isCreateGestureLock(app));

        // The mismatch dropped the first choice: the next drawing starts over.
        draw(create, "0125");
        draw(create, "0125");
        assertTrue(AppLockPrefs.isCreateGestureLock(app));
        assertTrue(AppLockPrefs.isMasterLockState(app));
        // Finishing creation also turns fingerprint unlock on, which the settings screen reverses
        // below.
        assertTrue(AppLockPrefs.isFingerprintLockState(app));
        assertTrue(new PatternManager(app).checkPattern(PatternManager.stringToPattern("0125")));
        next(create, SafeSettingActivity.class);
        assertTrue(create.isFinishing());
        // The settings screen turns the fingerprint option off on a phone without a reader.
        assertFalse(AppLockPrefs.isFingerprintLockState(app));
    }

    @Test
    public void createStageAndFirstChoiceSurviveRotation() {
        Intent intent = new Intent(app, CreateGestureActivity.class).putExtra("extra_create_gesture", true);
        ActivityController<CreateGestureActivity> controller = Robolectric.buildActivity(CreateGestureActivity.class, intent).setup();
        draw(controller.get(), "3678");
        // recreate rebuilds the activity as a rotation would, and the title still shows the
        // confirm stage.
        controller.recreate();
        assertEquals(s(R.string.lockpattern_need_to_confirm), title(controller.get()));
        draw(controller.get(), "3678");
        // Confirming after recreation saves the pattern drawn before it.
        assertTrue(new PatternManager(app).checkPattern(PatternManager.stringToPattern("3678")));
    }

    @Test
    public void unlockAtStart() throws Exception {
        lockWith("0367");
        Activity lock = launch();
        assertTrue(lock instanceof CreateGestureActivity);
        // Without a fingerprint reader set up, the finger icon is hidden.
        assertEquals(View.GONE, lock.findViewById(R.id.iv_finger).getVisibility());
        TextView title = lock.findViewById(R.id.tv_title);
        assertEquals(s(R.string.password_gesture_tips), title(lock));

        draw(lock, "0125");
        assertEquals(s(R.string.password_error), title(lock));
        assertEquals(ContextCompat.getColor(app, R.color.color_ff3511), title.getCurrentTextColor());
        // After 2 seconds the error title and its red colour revert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(s(R.string.password_gesture_tips), title(lock));
        assertEquals(ContextCompat.getColor(app, R.color.white), title.getCurrentTextColor());

        // A short drawing is an error too. Every second error may bring the interstitial: the second
        // falls in the ad limiter's first moments, the fourth shows it.
        draw(lock, "036");
        assertEquals(s(R.string.password_short), toast());
        // A short drawing only shows a toast; no ad screen starts.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        draw(lock, "0125");
        assertNull(shadowOf(app).getNextStartedActivity());
        draw(lock, "0125");
        assertEquals(PlaceholderAdActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The right pattern opens home and finishes the lock screen.
        draw(lock, "0367");
        next(lock, HomeActivity.class);
        assertTrue(lock.isFinishing());

        Activity again = launch();
        // Back on the lock screen sends the user to the launcher's home screen, not into the app.
        again.onBackPressed();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void fingerprintUnlocks() throws Exception {
        PhoneKeyStore.install();
        // The feature flag, detected hardware, one enrolled fingerprint and a secure keyguard are
        // all set before launch.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager finger = Shadow.extract(app.getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        lockWith("0367");
        AppLockPrefs.setFingerprintLockState(app, true);

        Activity lock = launch();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.iv_finger).getVisibility());
        assertEquals(s(R.string.password_gesture_or_finger_tips), title(lock));
        // A failed read shows an error title and keeps the lock screen open.
        finger.authenticationFails();
        assertEquals(s(R.string.authentication_failed), title(lock));
        finger.authenticationSucceeds();
        Activity home = next(lock, HomeActivity.class);
        assertTrue(lock.isFinishing());

        // Switched off in the lock settings, the unlock screen no longer listens.
        tapMenu(home, R.id.menu_home_app_lock);
        Activity settings = next(home, SafeSettingActivity.class);
        // The checkbox reflects the stored on state, and tapping its container turns the option
        // off.
        assertTrue(((CheckBox) settings.findViewById(R.id.cb_finger)).isChecked());
        settings.findViewById(R.id.fl_finger).performClick();
        assertFalse(AppLockPrefs.isFingerprintLockState(app));
        assertEquals(View.GONE, launch().findViewById(R.id.iv_finger).getVisibility());
    }
}
