package multipleaccounts.cloneapp;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The README's start command: a fresh install started from the launcher, the onboarding's Start and Install tapped as a
 * user does, each screen (and each tab of the main screen) drawn to target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        AppStarter.preparePhone();
        Map<String, Integer> taps = new HashMap<>();
        taps.put("RecommendGuideActivity", R.id.btn_start);
        taps.put("RecommendActivity", R.id.btn_install);
        AppStarter starter = new AppStarter();
        List<Activity> screens = starter.run(8, taps);
        Activity last = screens.get(screens.size() - 1);
        ViewPager pager = last.findViewById(R.id.vp_home);
        for (int tab = 1; pager != null && tab < pager.getAdapter().getCount(); tab++) {
            pager.setCurrentItem(tab, false);
            AppStarter.settle(last, 3000);
            starter.screenshot(last, "-tab" + tab);
            System.out.println("  tab " + tab + ": " + pager.getAdapter().getPageTitle(tab));
        }
    }
}
