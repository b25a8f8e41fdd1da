/*
 * Stand-in for the virtual-app engine's notification manager (com.xd.pisces): a clone here runs as the
 * phone's own app, whose notifications the phone shows itself, so no clone has unread engine
 * notifications and there is nothing to cancel or switch.
 */
package com.xd.pisces.client.ipc;

public class VNotificationManager {
    private static final VNotificationManager INSTANCE = new VNotificationManager();

    public static VNotificationManager get() {
        return INSTANCE;
    }

    public int getNotificationCount(String pkg, int userId) {
        return 0;
    }

    public void cancelAllNotification(String pkg, int userId) {
    }

    public void setNotificationsEnabledForPackage(String pkg, boolean enabled, int userId) {
    }
}
