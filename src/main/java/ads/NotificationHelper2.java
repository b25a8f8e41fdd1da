package ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.Toast;

import jonathanfinerty.once.Once;

import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.R;

/**
 * Notification and keep-alive permission helpers: whether the app may post notifications, the
 * app's notification settings, the hint shown over a vendor settings screen, and the refresh of the
 * ongoing rank notification.
 */
public class NotificationHelper2 {

    /**
     * Re-posts the rank notification while notifications are switched on in the app; otherwise
     * removes it.
     */
    public static void updateNotification(Context context) {
        NotificationHelper.cancelRankNotification(context);
        if (ConfigPrefs.isNotificationSwitch(context)) {
            NotificationHelper.showRankNotification(context);
        }
    }

    public static boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(MApp.getAppContext()).areNotificationsEnabled();
    }

    public static boolean hasNotificationPermission() {
        return isNotificationEnabled();
    }

    /**
     * Auto-start can't be read back from the system, so it counts as granted once the user has
     * opened the auto-start settings from the permission screen.
     */
    public static boolean hasAutoStartPermission() {
        return Once.beenDone("had_click_auto_start");
    }

    /**
     * Tells the user, over the settings screen just opened, which switch to turn on.
     */
    public static void showSettingGuide(Activity activity) {
        Toast.makeText(activity.getApplicationContext(), R.string.permission_setting_guide, Toast.LENGTH_LONG).show();
    }

    public static void openNotificationSettings(Activity activity) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
        }
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
