/*
 * Checks that a LifecycleTracker, built on one activity, passes later activities' lifecycle
 * callbacks to a registered listener, and that unregisterAll stops them. The listener overrides
 * only three callbacks, so only created, resumed and destroyed are recorded.
 */
package ads;

import multipleaccounts.cloneapp.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LifecycleTrackerTest extends AppTest {

    @Test
    public void listenersHearEveryActivityUntilUnregistered() {
        List<String> events = new ArrayList<>();
        // The activity passed here only seeds the tracker; the recorded events come from a second
        // activity built below.
        LifecycleTracker tracker = new LifecycleTracker(Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(tracker.register(new LifecycleTracker.LifecycleListener() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                events.add("created");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                events.add("resumed");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                events.add("destroyed");
            }
        }));
        // setup runs create, start and resume, and destroy ends the activity, so each of the three
        // overridden callbacks fires once in that order.
        Robolectric.buildActivity(Activity.class).setup().destroy();
        assertEquals(Arrays.asList("created", "resumed", "destroyed"), events);

        tracker.unregisterAll();
        // A third activity built after unregisterAll adds nothing, so the list stays at three.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(3, events.size());
    }
}
