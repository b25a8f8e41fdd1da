/*
 * Long-running service that watches screen-on and two broadcasts with the "_VA_" prefix. On
 * screen-on it may post one reminder, an unread-count notification or a recommendation, gated by
 * time since the app was last opened, fewer than 2 reminders shown so far and 4 h since the last
 * push. The launch-status and finish broadcasts together time how long a launched app stays open:
 * a launch status records topPackage and topUserId and arms MApp.launchTime, and finish logs the
 * elapsed seconds and disarms it.
 */
package multipleaccounts.cloneapp.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.xd.daemon.AbsWorkService;
import com.xd.pisces.client.core.Pisces;
import com.xd.pisces.client.ipc.VNotificationManager;
import com.xd.pisces.remote.InstalledAppInfo;

import java.util.List;

import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.ui.activity.HomeActivity;

import ads.AnalyticsHelper;
import ads.CommonUtils;
import ads.ConfigPrefs;
import ads.ErrorLogger;
import ads.NotificationHelper;
import ads.TaskRunner;

public class TempService extends AbsWorkService {
    private Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept for building intents and notifications from the receiver and helper methods.
        context = this;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction("_VA_ON_FINISH");
        filter.addAction("_VA_|action_status_app_launch");
        // Registered once here and removed in onDestroy.
        registerReceiver(screenReceiver, filter);
    }

    /**
     * Set from each launch-status broadcast and read when the finish broadcast logs the stay time.
     */
    public String topPackage = "";
    public int topUserId = 0;

    BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // Needs more than CommonUtils.toHalfDayMillis(1) since the last open time and
                // fewer than 2 reminders shown; each push raises that count.
                if (System.currentTimeMillis() > ConfigPrefs.getLastOpenAppTime(context) + CommonUtils.toHalfDayMillis(1)
                        && ConfigPrefs.getShowOpenNotifyCount(context) < 2) {
                    // at least 4 hours since the last push
                    if (System.currentTimeMillis() > ConfigPrefs.getLastPushTime(context) + 14400000L) {

                        // The count is taken twice when positive, once for the test and once for
                        // the text, so the two can differ.
                        if (countUnreadNotifications() > 0) {
                            showUnreadNotification(countUnreadNotifications());
                        } else {
                            showRecommendNotification();
                        }
                        // Push time and show count are updated after either kind of notification.
                        ConfigPrefs.setLastPushTime(context, System.currentTimeMillis());
                        ConfigPrefs.incrementShowOpenNotify(context);
                        AnalyticsHelper.getInstance(context).logEvent("通知", "12h推送", "展示");
                    }
                }
            } else if ("_VA_ON_FINISH".equals(intent.getAction())) {
                // Example: topPackage "pkg", topUserId 0, staytime 90500 ms gives "pkg_2_90s".
                // Integer division drops the partial second. Nothing is logged while launchTime is
                // -1, i.e. when no launch is being timed.
                long staytime = System.currentTimeMillis() - MApp.launchTime;
                if (MApp.launchTime > 0)
                    AnalyticsHelper.getInstance(context)
                            .logEvent("启动应用", "staytime",
                                    topPackage + "_" + (topUserId + 2) + "_" + String.valueOf(staytime / 1000) + "s");
                // Reset after every finish broadcast, logged or not, so the next launch status can
                // arm the timer again.
                MApp.launchTime = -1;
            } else if ("_VA_|action_status_app_launch".equals(intent.getAction())) {
                if (intent.hasExtra("_VA_|_intent_")) {
                    Intent statusIntent = intent.getParcelableExtra("_VA_|_intent_");
                    if (statusIntent == null) return;
                    try {
                        String pkg = statusIntent.getStringExtra("extra_app_launch_pkg");
                        int userId = statusIntent.getIntExtra("extra_app_launch_userid", 0);
                        int status = statusIntent.getIntExtra("extra_app_launch_status", 0);
                        // Recorded for every status, not only status 3.
                        topPackage = pkg;
                        topUserId = userId;
                        // Only status 3 arms the timer: the done callback after the 500 ms sleep
                        // sets launchTime to now plus 500 unless a timer is already running.
                        // Example: done at t gives t+500, so a finish at t+90500 logs 90 s.
                        if (status == 3) {
                            TaskRunner.getInstance().when(() -> {
                                TaskRunner.sleep(500L);
                            }).done(v -> {
                                if (MApp.launchTime == -1)
                                    MApp.launchTime = System.currentTimeMillis() + 500;
                            });
                        }
                    } catch (Exception e) {
                        // Any failure reading the extras is reported and the broadcast is
                        // otherwise ignored.
                        ErrorLogger.report(e);
                    }
                }
            }
        }
    };

    private void showRecommendNotification() {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_msg_push", true);
        // Request code 0 with FLAG_UPDATE_CURRENT on the same HomeActivity intent, so both
        // notification kinds share one PendingIntent whose extras are replaced each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationHelper.showNotificationRes(context, R.string.recommend_friend_title, R.string.recommend_friend_content, pendingIntent);
    }


    private void showUnreadNotification(int count) {

        String title = getString(R.string.recommend_unread_title);
        String content = getString(R.string.recommend_unread_content);
        String realMsg = "" + content;
        String countText = "" + count;
        // The content string acts as a format with the count text as its argument.
        realMsg = String.format(realMsg, countText);
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_msg_push", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationHelper.showNotification(context, title, realMsg, pendingIntent);
    }

    private int countUnreadNotifications() {
        int ret = 0;
        // Sums the notification counts, queried with 0, of each package that getInstalledApps(0)
        // returns.
        List<InstalledAppInfo> allApps = Pisces.get().getInstalledApps(0);
        for (InstalledAppInfo installedAppInfo : allApps) {
            ret = ret + VNotificationManager.get().getNotificationCount(installedAppInfo.packageName, 0);
        }
        return ret;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (screenReceiver != null) {
            try {
                // Any failure while unregistering is swallowed so destruction goes on.
                unregisterReceiver(screenReceiver);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY: the system recreates the service after killing it; the intent itself is
        // not used.
        return START_STICKY;
    }
}
