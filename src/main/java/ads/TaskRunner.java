package ads;

import org.jdeferred.android.AndroidDeferredManager;

/**
 * Background work: {@code when(...)} runs off the main thread, {@code done(...)} back on it.
 */
public class TaskRunner {

    public static AndroidDeferredManager getInstance() {
        return AdUtils.deferredManager;
    }

    /**
     * Sleeps on the calling (background) thread; an interrupt just ends the wait early.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
