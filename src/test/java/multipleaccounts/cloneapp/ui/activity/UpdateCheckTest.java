package multipleaccounts.cloneapp.ui.activity;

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
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.AdManager3;
import ads.UpdateManager;
import multipleaccounts.cloneapp.AppStarter;
import multipleaccounts.cloneapp.R;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The remote config names {@code remote}; the main screen opens, then a clone launch times out. */
    private String launchButtonAfterCheck(String remote) throws Exception {
        AdManager3.getUpdateConfig().setCurrentVersion(remote);
        AppStarter.start(new Intent(app, HomeActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(HomeActivity.updateAvailable, UpdateManager.hasUpdate);

        Intent intent = new Intent(app, LoadingActivity.class);
        intent.putExtra("extra_create", true);
        intent.putExtra("extra_package_name", "com.whatsapp");
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
        loading.handler.sendEmptyMessage(20);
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
}
