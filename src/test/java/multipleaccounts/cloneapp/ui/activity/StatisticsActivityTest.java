package multipleaccounts.cloneapp.ui.activity;

import static multipleaccounts.cloneapp.AppStarter.start;
import static multipleaccounts.cloneapp.AppStarter.tap;
import static multipleaccounts.cloneapp.AppStarter.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import ads.ConfigPrefs;
import multipleaccounts.cloneapp.AppStarter;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.model.LocalAppInfo;
import multipleaccounts.cloneapp.model.MultiInfo;

/**
 * The statistics screen shown on exit: totals, the five most opened apps, and the way back to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class StatisticsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppStarter.freshProcess();
    }

    private Activity exitScreen() throws Exception {
        return start(new Intent(app, StatisticsActivity.class).putExtra("extra_finish_app", true));
    }

    /** How many times the main screen was opened since the last call. */
    private int homeStarts() {
        int count = 0;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            count += HomeActivity.class.getName().equals(i.getComponent().getClassName()) ? 1 : 0;
        }
        return count;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTotalAndTheFiveMostOpenedAndClosesToTheMainScreenOnce() throws Exception {
        int[] counts = {5, 1, 0, 2, 4, 6};
        for (int i = 0; i < counts.length; i++) {
            LocalAppInfo info = new LocalAppInfo();
            info.setPkg("app." + i);
            info.setAppName("App " + i);
            info.setInstall(true);
            info.save();
            ConfigPrefs.setIntValue(app, "app." + i, counts[i]);
        }
        for (int user = 0; user < 2; user++) {
            MultiInfo clone = new MultiInfo();
            clone.setPkgName("com.whatsapp");
            clone.setAppName("WhatsApp" + (user + 2));
            clone.setUserId(user);
            clone.save();
        }
        ConfigPrefs.setEachCount(app, "com.whatsapp", 3);
        ConfigPrefs.setAppOpenTotalCount(app, 18);
        ConfigPrefs.setPiscesOpenCount(app, 3);

        Activity activity = exitScreen();
        assertEquals("21", text(activity.getWindow().getDecorView(), R.id.tv_count));
        RecyclerView list = activity.findViewById(R.id.rv_list);
        assertTrue(until(() -> list.getChildCount() == 5, 5000));
        String[][] rows = {{"App 5", "6"}, {"App 0", "5"}, {"App 4", "4"}, {"WhatsApp2", "3"}, {"App 3", "2"}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], text(row, R.id.tv_app_name));
            assertEquals(rows[i][1], text(row, R.id.tv_times));
            assertEquals(i == 3 ? View.VISIBLE : View.GONE, row.findViewById(R.id.iv_icon_bg).getVisibility());
        }

        homeStarts();
        tap(activity.findViewById(R.id.ib_close));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
        assertEquals(1, homeStarts());
    }

    @Test
    public void withNothingOpenedListsNothingAndGoesHomeAfterTwoSecondsOrOnBack() throws Exception {
        Activity waiting = exitScreen();
        RecyclerView list = waiting.findViewById(R.id.rv_list);
        assertTrue(until(() -> list.getVisibility() == View.GONE, 5000));
        assertEquals("0", text(waiting.getWindow().getDecorView(), R.id.tv_count));
        homeStarts();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(0, homeStarts());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, homeStarts());
        assertTrue(waiting.isFinishing());

        Activity back = exitScreen();
        homeStarts();
        back.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, homeStarts());
        assertTrue(back.isFinishing());
    }
}
