package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.xd.check.VersionChecker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The check's answer for the installed version against the remote config's. */
    private boolean newer(String installed, String remote) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = installed;
        AdManager3.getUpdateConfig().setCurrentVersion(remote);
        List<Message> answers = new ArrayList<>();
        UpdateManager.getInstance().setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(Message.obtain(msg));
            }
        });
        UpdateManager.getInstance().checkVersion(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, answers.size());
        boolean newer = answers.get(0).what == 10;
        assertEquals(newer, UpdateManager.hasUpdate);
        if (newer) {
            assertEquals(remote, ((VersionChecker.Result) answers.get(0).obj).getNewVersionCode());
        }
        return newer;
    }

    @Test
    public void versionsCompareAsNumbersPartByPart() {
        assertTrue(newer("1.0.0", "1.0.1"));
        assertTrue(newer("1.9.3", "1.10.0"));
        assertTrue(newer("1.2.5", "2.0.0"));
        assertFalse(newer("1.2.5", "1.2.5"));
        assertFalse(newer("1.2.5", "1.1.9"));
        // An older major with a newer minor is older.
        assertFalse(newer("2.0.0", "1.5.0"));
        // The patch part is read from the remote version itself.
        assertFalse(newer("1.2.5", "1.002.4"));
        assertFalse(newer("1.2.5", null));
    }
}
