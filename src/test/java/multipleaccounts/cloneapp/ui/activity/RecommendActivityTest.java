/*
 * Drives the first-run flow through the app's own navigation. Each step takes the intent the
 * previous screen started and starts it: the launcher leads to a guide, the guide's start button
 * leads to a list of recommended clones, and the install button leads to the main screen with the
 * chosen apps as an extra. The other tests open one screen directly, to cover an empty
 * recommendation, the cap of three rows and the Back dialog that ends on the statistics screen
 * with the finish-app flag.
 */
package multipleaccounts.cloneapp.ui.activity;

import multipleaccounts.cloneapp.AppTest;

import static multipleaccounts.cloneapp.AppStarter.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jonathanfinerty.once.Once;
import multipleaccounts.cloneapp.R;

/**
 * The first run: guide, recommended messengers, the main screen; and the exit dialog of the first two.
 */
public class RecommendActivityTest extends AppTest {

    /**
     * The package manager's launch intent for this app's own package, so the test starts wherever
     * a cold start is routed.
     */
    private static Intent launcher() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
    }

    @Test
    public void firstRunInstallsTheChosenMessengersAndIsNotShownAgain() throws Exception {
        preparePhone();
        // The first screen gets up to 12000 ms to move on, and on a first run the screen it starts
        // is the guide.
        Activity guide = start(settle(start(launcher()), 12000));
        tap(guide.findViewById(R.id.btn_start));
        Activity list = start(settle(guide, 1000));
        assertTrue(guide.isFinishing());
        RecyclerView rv = list.findViewById(R.id.rv_recommend);
        Button install = list.findViewById(R.id.btn_install);
        // The list fills in the background, so the test waits up to 5000 ms for exactly three rows
        // before reading them.
        assertTrue(until(() -> rv.getChildCount() == 3, 5000));
        assertTrue(shows(rv, "WhatsApp2") && shows(rv, "Messenger2") && shows(rv, "Telegram2"));
        // Only the first row starts selected, which is why the button counts one app.
        assertTrue(rv.getChildAt(0).findViewById(R.id.iv_tag).isSelected());
        assertEquals("Clone 1 app(s)", install.getText().toString());
        // Tapping the only selected row does not clear it: the screen keeps at least one choice
        // and says so in a toast.
        tap(rv.getChildAt(0));
        assertEquals("Choose at least one app", ShadowToast.getTextOfLatestToast());
        assertTrue(rv.getChildAt(0).findViewById(R.id.iv_tag).isSelected());
        tap(rv.getChildAt(1));
        assertEquals("Clone 2 app(s)", install.getText().toString());

        // Installing finishes the list, marks the once-only show_recommend flag and hands the two
        // chosen apps to the main screen.
        tap(install);
        Intent home = settle(list, 1000);
        assertTrue(list.isFinishing() && Once.beenDone("show_recommend"));
        assertEquals(2, home.getStringArrayListExtra("extra_recommend_app").size());
        Activity main = start(home);
        View shortcuts = main.findViewById(R.id.rv_home);
        View clones = main.findViewById(R.id.rv_multi);
        // The shortcuts tab shows the originals of the chosen apps, the clones tab their numbered
        // clones, and Telegram, left unchosen, is absent from the shortcuts.
        assertTrue(until(() -> shows(shortcuts, "WhatsApp") && shows(shortcuts, "Messenger"), 5000));
        assertFalse(shows(shortcuts, "Telegram"));
        assertTrue(shows(clones, "WhatsApp2") && shows(clones, "Messenger2"));

        // With the flag set, a second cold start lands on the main screen instead of the guide.
        assertEquals(HomeActivity.class.getName(), settle(start(launcher()), 12000).getComponent().getClassName());
    }

    @Test
    public void nothingToRecommendOpensTheMainScreenAndLeavesNoListBehind() throws Exception {
        // Without preparePhone nothing is recommended, so the list forwards to the main screen
        // with no extras and finishes itself.
        Activity list = start(screen("RecommendActivity"));
        Intent next = settle(list, 5000);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertNull(next.getExtras());
        assertTrue(list.isFinishing());
    }

    @Test
    public void recommendsAtMostThreeMessengersWithTheBestRankedFirst() throws Exception {
        // Telegram is installed first, so Messenger leading the list shows the screen orders by
        // its own ranking, not by install order; Spotify is never offered.
        String[][] phone = {{"org.telegram.messenger", "Telegram"}, {"com.viber.voip", "Viber"},
                {"com.facebook.katana", "Facebook"}, {"com.facebook.orca", "Messenger"}, {"com.spotify.music", "Spotify"}};
        for (String[] a : phone) {
            installApp(a[0], a[1]);
        }
        RecyclerView rv = start(screen("RecommendActivity")).findViewById(R.id.rv_recommend);
        assertTrue(until(() -> rv.getChildCount() == 3, 5000));
        assertTrue(shows(rv.getChildAt(0), "Messenger2"));
        assertFalse(shows(rv, "Spotify2"));
    }

    @Test
    public void backOnTheGuideOrTheListOffersExit() throws Exception {
        preparePhone();
        // Both screens share the exit dialog. Its first button, Continue, closes it and nothing is
        // started within 600 ms; after a second Back, its second button, Exit, opens the
        // statistics screen with the finish-app flag set.
        for (String name : new String[] {"RecommendGuideActivity", "RecommendActivity"}) {
            Activity activity = start(screen(name));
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
