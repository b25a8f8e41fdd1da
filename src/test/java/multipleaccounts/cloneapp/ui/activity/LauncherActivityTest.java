package multipleaccounts.cloneapp.ui.activity;

import static multipleaccounts.cloneapp.Clones.apps;
import static multipleaccounts.cloneapp.Clones.home;
import static multipleaccounts.cloneapp.Clones.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xd.pisces.client.core.Pisces;

import ads.AdManager3;
import ads.NotificationHelper;

import multipleaccounts.cloneapp.AppStarter;
import multipleaccounts.cloneapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /** Job 7: the clone's entry in the rank notification opens the launch screen for that clone. */
    @Test
    public void rankNotificationEntryOpensTheCloneLaunchScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        home(apps("com.whatsapp"));
        assertTrue(waitFor(() -> Pisces.get().isAppInstalledAsUser(0, "com.whatsapp")));
        NotificationHelper.showRankNotification(app);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertTrue(waitFor(() -> shadowOf(notifications).getNotification(1) != null));
        ViewGroup rank = (ViewGroup) shadowOf(notifications).getNotification(1).contentView.apply(app, new FrameLayout(app));
        ViewGroup entries = rank.findViewById(R.id.ll_container);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (entries.getChildAt(i).findViewById(R.id.fl_pisces).getVisibility() == View.VISIBLE) {
                entries.getChildAt(i).performClick();
            }
        }
        Intent entry = shadowOf(app).getNextStartedActivity();
        assertTrue(entry.getBooleanExtra("extra_is_pisces", false));
        LauncherActivity launcher = (LauncherActivity) AppStarter.start(entry);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("com.whatsapp", launch.getStringExtra("extra_package_name"));
        assertEquals(3, launch.getIntExtra("extra_type", 0));
        assertTrue(launcher.isFinishing());
        assertEquals(1, AdManager3.getDailyCount(app, "type_launcher_pisces"));
    }
}
