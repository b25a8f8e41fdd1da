/*
 * Tests the update check, which compares the installed version with one from the remote config,
 * and the launch screen that depends on its result. launchButtonAfterCheck sets the remote version
 * and gives the main screen one second to run the check. It asserts that the screen's static flag
 * agrees with UpdateManager's, then drives the launch screen to its timeout and returns the label
 * of its button. newer calls the check directly with a chosen installed version, to test the
 * comparison alone. The update.version system property, when set, takes the place of the remote
 * version.
 */
package multipleaccounts.cloneapp.ui.activity;

import multipleaccounts.cloneapp.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ads.AdManager3;
import ads.UpdateManager;
import multipleaccounts.cloneapp.AppStarter;
import multipleaccounts.cloneapp.R;

public class UpdateCheckTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The remote config names {@code remote}; the main screen opens, then a clone launch times out. */
    private String launchButtonAfterCheck(String remote) throws Exception {
        AdManager3.getUpdateConfig().setCurrentVersion(remote);
        AppStarter.start(new Intent(app, HomeActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Both flags must agree once the check has had a second to run.
        assertEquals(HomeActivity.updateAvailable, UpdateManager.hasUpdate);

        Intent intent = new Intent(app, LoadingActivity.class);
        intent.putExtra("extra_create", true);
        intent.putExtra("extra_package_name", "com.whatsapp");
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
        loading.handler.sendEmptyMessage(20);
        // Idling delivers the handler message before the button's label is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Button) loading.findViewById(R.id.btn_update)).getText().toString();
    }

    @Test
    public void newerVersionMakesTheLaunchScreenOfferUpdateInsteadOfRestart() throws Exception {
        AppStarter.preparePhone();
        // The app is 1.0.0.
        assertEquals(app.getString(R.string.dlg_update), launchButtonAfterCheck("1.0.1"));
        assertTrue(HomeActivity.updateAvailable);
        assertEquals(app.getString(R.string.restart), launchButtonAfterCheck("1.0.0"));
        assertFalse(HomeActivity.updateAvailable);
    }

    @Test
    public void thePublishedVersionDecidesOverTheRemoteConfig() throws Exception {
        AppStarter.preparePhone();
        // The property wins both ways: 1.2.0 beats a remote 1.0.0, and 1.0.0 hides a remote 1.0.1.
        // The finally block clears it so later tests read the remote config again.
        System.setProperty("update.version", "1.2.0");
        try {
            assertEquals(app.getString(R.string.dlg_update), launchButtonAfterCheck("1.0.0"));
            System.setProperty("update.version", "1.0.0");
            assertEquals(app.getString(R.string.restart), launchButtonAfterCheck("1.0.1"));
        } finally {
            System.clearProperty("update.version");
        }
    }

    /** The check's answer for the installed version against the remote config's. */
    private boolean newer(String installed, String remote) {
        // Rewrites the version name in Robolectric's package record, which the check then reads as
        // the installed version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = installed;
        AdManager3.getUpdateConfig().setCurrentVersion(remote);
        // The check is run and the main looper drained before the static flag is read.
        UpdateManager.getInstance().checkVersion(app);
        shadowOf(Looper.getMainLooper()).idle();
        return UpdateManager.hasUpdate;
    }

    @Test
    public void versionsCompareAsNumbersPartByPart() {
        assertTrue(newer("1.0.0", "1.0.1"));
        // 1.10.0 beats 1.9.3, so parts compare as numbers, not as text; in 1.002.4 the 002 reads
        // as 2, equal to the installed 2, and 4 is below 5.
        assertTrue(newer("1.9.3", "1.10.0"));
        assertTrue(newer("1.2.5", "2.0.0"));
        assertFalse(newer("1.2.5", "1.2.5"));
        assertFalse(newer("1.2.5", "1.1.9"));
        // An older major with a newer minor is older.
        assertFalse(newer("2.0.0", "1.5.0"));
        // The patch part is read from the remote version itself.
        assertFalse(newer("1.2.5", "1.002.4"));
        // A version with fewer than two dots is not read: no update, and no crash.
        assertFalse(newer("1.2.5", "1.3"));
        assertFalse(newer("1.2.5", null));
    }
}
