/*
 * Starts the app from the launcher and follows it for two screens. It checks where the splash
 * screen sends a fresh install, a finished onboarding and a set master lock. AppTest's fresh
 * process runs before setUp adds the sample apps and the store binding.
 */
package multipleaccounts.cloneapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ads.AppLockPrefs;
import jonathanfinerty.once.Once;
import multipleaccounts.cloneapp.ui.activity.CreateGestureActivity;
import multipleaccounts.cloneapp.ui.activity.HomeActivity;
import multipleaccounts.cloneapp.ui.activity.RecommendGuideActivity;
import multipleaccounts.cloneapp.ui.activity.SplashActivity;

/** The start from the launcher: where the splash routes a fresh install, a finished onboarding and a set lock. */
public class StartAppTest extends AppTest {
    @Before
    public void setUp() throws Exception {
        // Runs after AppTest's @Before, so the phone is prepared on top of the reset state.
        AppStarter.preparePhone();
    }

    private List<Activity> start() throws Exception {
        // Two screens with no taps are enough: the splash and the screen it routes to.
        List<Activity> screens = new AppStarter().run(2, Collections.<String, Integer>emptyMap());
        assertEquals(SplashActivity.class, screens.get(0).getClass());
        return screens;
    }

    @Test
    public void freshInstallReachesOnboarding() throws Exception {
        assertEquals(RecommendGuideActivity.class, start().get(1).getClass());
    }

    @Test
    public void finishedOnboardingReachesHomeWithThreeTabs() throws Exception {
        // Marking this Once tag stands for a finished onboarding, so the splash skips to the main
        // screen.
        Once.markDone("show_recommend");
        Activity home = start().get(1);
        assertEquals(HomeActivity.class, home.getClass());
        ViewPager pager = home.findViewById(R.id.vp_home);
        assertEquals(3, pager.getAdapter().getCount());
        // A limit of 2 with 3 pages keeps every tab alive from any current tab.
        assertEquals(2, pager.getOffscreenPageLimit());
    }

    @Test
    public void setLockReachesUnlockScreen() throws Exception {
        // With the master lock on, the splash goes to the gesture screen before anything else.
        AppLockPrefs.setMasterLockState(RuntimeEnvironment.getApplication(), true);
        assertEquals(CreateGestureActivity.class, start().get(1).getClass());
    }
}
