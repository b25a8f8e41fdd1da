package multipleaccounts.cloneapp;

import com.xd.pisces.client.ipc.VNotificationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The engine's side for tests: every clone holds {@link #unread} unread notifications. */
@Implements(VNotificationManager.class)
public class EngineNotifications {
    public static int unread;

    @Implementation
    protected int getNotificationCount(String pkg, int userId) {
        return unread;
    }
}
