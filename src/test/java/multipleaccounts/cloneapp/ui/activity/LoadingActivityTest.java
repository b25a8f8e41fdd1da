/*
 * Tests LoadingActivity, the screen shown while a clone starts, by launching it for one package
 * and pushing it into its failure states. The first test reads the screen's private engine
 * listener by reflection and calls its error callback directly. The second builds the activity
 * without starting it, so a counter and a flag can be set before the lifecycle runs. Both check
 * the text and tag of the one action button.
 */
package multipleaccounts.cloneapp.ui.activity;

import multipleaccounts.cloneapp.AppTest;

import static multipleaccounts.cloneapp.Clones.apps;
import static multipleaccounts.cloneapp.Clones.idle;
import static multipleaccounts.cloneapp.Clones.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xd.pisces.client.core.AppStatusListener;

import java.lang.reflect.Field;

import ads.PiscesPrefs;

import multipleaccounts.cloneapp.AppStarter;
import multipleaccounts.cloneapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LoadingActivityTest extends AppTest {

    /**
     * The extras name the package to start and the clone's label. The type is 2 and the user 0.
     * Every launch in this file goes through this intent.
     */
    private static Intent launch(String pkg) {
        return new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class).putExtra("extra_type", 2)
                .putExtra("extra_package_name", pkg).putExtra("KEY_USER", 0).putExtra("extra_app_name", "WhatsApp2");
    }

    private static String text(LoadingActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The engine's error codes: update when one exists, else restart; a removed app gets its own texts. */
    @Test
    public void engineErrorsShowUpdateRestartOrTheRemovedAppTexts() throws Exception {
        apps();
        // Removing the package from the shadow package manager makes the clone's app count as not
        // installed. That is why the first state expected is "App not installed" with an Install
        // button tagged with that package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.whatsapp");
        LoadingActivity screen = (LoadingActivity) AppStarter.start(launch("com.whatsapp"));
        Button button = screen.findViewById(R.id.btn_update);
        assertTrue(waitFor(() -> button.getVisibility() == View.VISIBLE));
        assertEquals("App not installed", text(screen, R.id.tv_wait));
        assertEquals("Install", button.getText().toString());
        assertEquals("com.whatsapp", button.getTag(R.id.btn_update));
        assertFalse(PiscesPrefs.isLaunchPiscesSuccess(screen));

        // The listener is a private field, so reflection is the only way to reach it. Calling
        // onError on it stands in for the engine reporting a failure, without a real engine.
        Field field = LoadingActivity.class.getDeclaredField("statusListener");
        field.setAccessible(true);
        AppStatusListener engine = (AppStatusListener) field.get(screen);
        // Code 103 is handled differently depending on this static flag. With it set, the button
        // turns to Update and its tag becomes the app's own package. It is set back to false
        // before code 101, which must show Restart.
        HomeActivity.updateAvailable = true;
        engine.onError(103, "com.whatsapp", "");
        idle(100);
        assertEquals("Update", button.getText().toString());
        assertEquals("multipleaccounts.cloneapp", button.getTag(R.id.btn_update));
        HomeActivity.updateAvailable = false;
        engine.onError(101, "com.whatsapp", "");
        idle(100);
        assertEquals("Restart", button.getText().toString());
        assertEquals(screen.getString(R.string.hints_app_error), text(screen, R.id.mtv_msg));
    }

    /** Sixty seconds without the engine reporting the start show restart, which starts the app afresh. */
    @Test
    public void sixtySecondsWithoutAStartShowRestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        apps();
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class,
                launch("com.whatsapp"));
        LoadingActivity screen = controller.get();
        // The field is set on the unstarted instance so that the count begins at 59. One more tick
        // then reaches the sixty in the test's name, so the timeout comes without waiting a real
        // minute.
        screen.tickCount = 59;
        // The engine's report of the start is ignored, as if it never came.
        Field launched = LoadingActivity.class.getDeclaredField("launched");
        launched.setAccessible(true);
        launched.set(screen, true);
        // setup runs create, start and resume only after the counter and flag are in place.
        // Setting them afterwards would let the real start sequence run first.
        controller.setup();
        Button button = screen.findViewById(R.id.btn_update);
        assertTrue(waitFor(() -> button.getVisibility() == View.VISIBLE));
        assertEquals("Restart", button.getText().toString());
        button.performClick();
        assertTrue(screen.isFinishing());
        Intent started;
        // Earlier tests may have left started activities queued, so they are drained until
        // SplashActivity turns up. If none is SplashActivity, started becomes null and the loop
        // throws, failing the test.
        do {
            started = shadowOf(app).getNextStartedActivity();
        } while (!SplashActivity.class.getName().equals(started.getComponent().getClassName()));
    }
}
