package multipleaccounts.cloneapp.ui.activity;

import static multipleaccounts.cloneapp.AppStarter.settle;
import static multipleaccounts.cloneapp.AppStarter.start;
import static multipleaccounts.cloneapp.AppStarter.tap;
import static multipleaccounts.cloneapp.AppStarter.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import jonathanfinerty.once.Once;
import multipleaccounts.cloneapp.AppStarter;
import multipleaccounts.cloneapp.R;

/**
 * The first run: guide, recommended messengers, the main screen; and the exit dialog of the first two.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {

    @Before
    public void setUp() throws Exception {
        AppStarter.freshProcess();
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void firstRunInstallsTheChosenMessengersAndIsNotShownAgain() throws Exception {
        AppStarter.preparePhone();
        Activity guide = start(settle(start(launcher()), 12000));
        tap(guide.findViewById(R.id.btn_start));
        Intent next = settle(guide, 1000);
        assertTrue(guide.isFinishing());
        Activity list = start(next);
        RecyclerView rv = list.findViewById(R.id.rv_recommend);
        Button install = list.findViewById(R.id.btn_install);
        assertTrue(until(() -> rv.getChildCount() == 3, 5000));
        assertTrue(shows(rv, "WhatsApp2") && shows(rv, "Messenger2") && shows(rv, "Telegram2"));
        assertTrue(rv.getChildAt(0).findViewById(R.id.iv_tag).isSelected());
        assertEquals("Clone 1 app(s)", install.getText().toString());

        tap(rv.getChildAt(0));
        assertEquals("Choose at least one app", ShadowToast.getTextOfLatestToast());
        assertTrue(rv.getChildAt(0).findViewById(R.id.iv_tag).isSelected());
        tap(rv.getChildAt(1));
        assertEquals("Clone 2 app(s)", install.getText().toString());
        tap(install);
        Intent home = settle(list, 1000);
        assertTrue(list.isFinishing());
        assertTrue(Once.beenDone("show_recommend"));
        List<String> ids = home.getStringArrayListExtra("extra_recommend_app");
        assertEquals(2, ids.size());

        Activity main = start(home);
        View shortcuts = main.findViewById(R.id.rv_home);
        View clones = main.findViewById(R.id.rv_multi);
        assertTrue(until(() -> shows(shortcuts, "WhatsApp") && shows(shortcuts, "Messenger"), 5000));
        assertFalse(shows(shortcuts, "Telegram"));
        assertTrue(shows(clones, "WhatsApp2") && shows(clones, "Messenger2"));

        next = settle(start(launcher()), 12000);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void nothingToRecommendOpensTheMainScreenAndLeavesNoListBehind() throws Exception {
        Activity list = start(new Intent(RuntimeEnvironment.getApplication(), RecommendActivity.class));
        Intent next = settle(list, 5000);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertNull(next.getExtras());
        assertTrue(list.isFinishing());
    }

    @Test
    public void recommendsAtMostThreeMessengersWithTheBestRankedFirst() throws Exception {
        String[][] phone = {{"org.telegram.messenger", "Telegram"}, {"com.viber.voip", "Viber"},
                {"com.facebook.katana", "Facebook"}, {"com.facebook.orca", "Messenger"}, {"com.spotify.music", "Spotify"}};
        for (String[] a : phone) {
            AppStarter.installApp(a[0], a[1]);
        }
        Activity list = start(new Intent(RuntimeEnvironment.getApplication(), RecommendActivity.class));
        RecyclerView rv = list.findViewById(R.id.rv_recommend);
        assertTrue(until(() -> rv.getChildCount() == 3, 5000));
        assertTrue(shows(rv.getChildAt(0), "Messenger2"));
        assertFalse(shows(rv, "Spotify2"));
    }

    @Test
    public void backOnTheGuideOrTheListOffersExit() throws Exception {
        AppStarter.preparePhone();
        for (Class<?> screen : new Class<?>[] {RecommendGuideActivity.class, RecommendActivity.class}) {
            Activity activity = start(new Intent(RuntimeEnvironment.getApplication(), screen));
            activity.onBackPressed();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(shows(dialog.getWindow().getDecorView(), "Continue"));
            tap(dialog.findViewById(R.id.btn_dlg_first));
            assertFalse(dialog.isShowing());
            assertNull(settle(activity, 600));

            activity.onBackPressed();
            dialog = ShadowDialog.getLatestDialog();
            assertTrue(shows(dialog.getWindow().getDecorView(), "Exit"));
            tap(dialog.findViewById(R.id.btn_dlg_second));
            Intent next = settle(activity, 600);
            assertEquals(StatisticsActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("extra_finish_app", false));
        }
    }
}
