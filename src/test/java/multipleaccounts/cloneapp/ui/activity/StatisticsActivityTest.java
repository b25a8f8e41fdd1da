/*
 * Tests the statistics screen shown on exit, with the screen fixed at 360 by 800 dp. exitScreen
 * opens it with the finish-app flag, and homeStarts moves the main looper's clock forward and
 * counts the main-screen starts queued since it last drained them. One test seeds opens for six
 * shortcuts and a clone to check the total and the five-row ranking. The other starts with nothing
 * opened to check the empty state and both ways back home.
 */
package multipleaccounts.cloneapp.ui.activity;

import multipleaccounts.cloneapp.AppTest;

import static multipleaccounts.cloneapp.AppStarter.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import ads.ConfigPrefs;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.model.LocalAppInfo;
import multipleaccounts.cloneapp.model.MultiInfo;

/**
 * The statistics screen shown on exit: totals, the five most opened apps, and the way back to the main screen.
 */
@Config(qualifiers = "w360dp-h800dp")
public class StatisticsActivityTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity exitScreen() throws Exception {
        return start(screen("StatisticsActivity").putExtra("extra_finish_app", true));
    }

    /** How many times the main screen was opened since the last call, after the clock moved on by millis. */
    private int homeStarts(long millis) {
        // Moving the clock runs any delayed post due by then; the loop drains every queued start,
        // so each call counts only new ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        int count = 0;
        for (String next; (next = nextScreen()) != null; ) {
            count += next.equals("HomeActivity") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void showsTheTotalAndTheFiveMostOpenedAndClosesToTheMainScreenOnce() throws Exception {
        // Six shortcuts with these open counts, one of them zero.
        int[] counts = {5, 1, 0, 2, 4, 6};
        for (int i = 0; i < counts.length; i++) {
            LocalAppInfo info = new LocalAppInfo();
            info.setPkg("app." + i);
            info.setAppName("App " + i);
            info.setInstall(true);
            info.save();
            ConfigPrefs.setIntValue(app, "app." + i, counts[i]);
        }
        // Two WhatsApp clone rows for users 0 and 1; only WhatsApp2 reaches the top five, with the
        // package count of 3.
        for (int user = 0; user < 2; user++) {
            MultiInfo clone = new MultiInfo();
            clone.setPkgName("com.whatsapp");
            clone.setAppName("WhatsApp" + (user + 2));
            clone.setUserId(user);
            clone.save();
        }
        ConfigPrefs.setEachCount(app, "com.whatsapp", 3);
        // The total shown is 21: the 18 app opens, 5+1+0+2+4+6, plus the 3 clone opens.
        ConfigPrefs.setAppOpenTotalCount(app, 18);
        ConfigPrefs.setPiscesOpenCount(app, 3);

        Activity activity = exitScreen();
        assertEquals("21", text(activity.getWindow().getDecorView(), R.id.tv_count));
        RecyclerView list = activity.findViewById(R.id.rv_list);
        assertTrue(until(() -> list.getChildCount() == 5, 5000));
        // Sorted by count, highest first: 6, 5, 4, then the clone's 3, then 2, so the apps with 1
        // and 0 fall off; only the clone row shows the icon background.
        String[][] rows = {{"App 5", "6"}, {"App 0", "5"}, {"App 4", "4"}, {"WhatsApp2", "3"}, {"App 3", "2"}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], text(row, R.id.tv_app_name));
            assertEquals(rows[i][1], text(row, R.id.tv_times));
            assertEquals(i == 3, row.findViewById(R.id.iv_icon_bg).isShown());
        }
        // Drains the starts made while the screen opened, so only the close button's start is
        // counted.
        homeStarts(0);
        tap(activity.findViewById(R.id.ib_close));
        // Exactly one start within three seconds: closing goes home once.
        assertEquals(1, homeStarts(3000));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNothingOpenedListsNothingAndGoesHomeAfterTwoSecondsOrOnBack() throws Exception {
        Activity waiting = exitScreen();
        RecyclerView list = waiting.findViewById(R.id.rv_list);
        // With no opens the list is hidden, not just empty, and the total reads 0.
        assertTrue(until(() -> list.getVisibility() == View.GONE, 5000));
        assertEquals("0", text(waiting.getWindow().getDecorView(), R.id.tv_count));
        homeStarts(0);
        // None at 1900 ms and one by 2100 ms: the screen goes home on its own after about two
        // seconds.
        assertEquals(0, homeStarts(1900));
        assertEquals(1, homeStarts(200));
        assertTrue(waiting.isFinishing());

        Activity back = exitScreen();
        homeStarts(0);
        // Back goes home at once and, as the count over three seconds shows, only once.
        back.onBackPressed();
        assertEquals(1, homeStarts(3000));
        assertTrue(back.isFinishing());
    }
}
