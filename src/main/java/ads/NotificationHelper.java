/*
 * Posts app notifications: a persistent rank notification listing up to five apps, a VIP promotion
 * shown on set install days, and plain title/text notifications. The rank notification loads
 * sorted items in a TaskRunner task. When the task completes, it builds one row per item into a
 * RemoteViews container, and each row opens LauncherActivity with that item's package. The rank
 * notification uses id 1, which cancelRankNotification removes, and the VIP one uses id 20.
 */
package ads;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.xd.pisces.client.core.Pisces;
import com.xd.pisces.client.ipc.VNotificationManager;

import java.util.ArrayList;
import java.util.List;

import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.ui.activity.HomeActivity;
import multipleaccounts.cloneapp.ui.activity.LauncherActivity;
import multipleaccounts.cloneapp.ui.activity.ProductActivity;

public class NotificationHelper extends AbstractNotifier {

    /**
     * Shared between the load task and its done callback; replaced on every call.
     */
    private static List<NotificationInfo> rankApps;

    public static void showRankNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);
        android.support.v4.app.NotificationCompat.Builder builder =
                new android.support.v4.app.NotificationCompat.Builder(context.getApplicationContext())
                .setSmallIcon(R.drawable.ic_launcher)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX);

        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("Extra_enter_from_notify", true);
        // Request code 0 for a tap on the whole notification; rows start at 1000, so they never
        // reuse it.
        PendingIntent homePendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notification_rank);
        rankApps = new ArrayList<>();
        TaskRunner.getInstance().when(() -> {
            // Both tabs refresh at once and AppListManager fills one shared list: the loads take
            // turns and each keeps its own copy.
            synchronized (NotificationHelper.class) {
                rankApps = new ArrayList<>(AppListManager.getInstance().
                        loadSortedItems(context));
            }
        }).done(aVoid -> {
            List<NotificationInfo> infos = new ArrayList<>();
            // Nothing is posted when the load yields null or no items, so any rank notification
            // already shown stays as it was.
            if (rankApps != null && rankApps.size() > 0) {
                int requestCode = 1000;
                infos.clear();
                // Keeps the first five items; for example eight ranked apps give five rows and
                // three give three.
                if (rankApps.size() > 5) {
                    for (int i = 0; i < 5; i++) {
                        if (rankApps.size() > i) {
                            infos.add(rankApps.get(i));
                        }
                    }
                } else {
                    infos.addAll(rankApps);
                }
                for (NotificationInfo info : infos) {
                    if (info != null) {
                        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.list_item_notification);
                        // Type 1 rows always appear and launch a clone. Other types appear only
                        // when the Pisces engine is running and its launch intent resolves to an
                        // activity.
                        if (info.getType() == 1) {
                            Intent startCloneIntent = new Intent(context, LauncherActivity.class);
                            startCloneIntent.putExtra("MODEL_PKG_NAME_ARGUMENT", info.getPkgName());
                            startCloneIntent.putExtra("extra_is_pisces", false);
                            startCloneIntent.putExtra("extra_app_name", info.getName());
                            startCloneIntent.putExtra("app_id", info.getId());
                            startCloneIntent.putExtra("Extra_enter_from_notify", true);
                            PendingIntent clonePendingIntent = PendingIntent.getActivity(context, requestCode, startCloneIntent,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                            rv.setImageViewBitmap(R.id.iv_icon, ImageUtils.toBitmap(info.getIcon()));
                            rv.setViewVisibility(R.id.iv_icon, View.VISIBLE);
                            rv.setViewVisibility(R.id.fl_pisces, View.GONE);
                            rv.setOnClickPendingIntent(R.id.rl_item, clonePendingIntent);
                            remoteViews.addView(R.id.ll_container, rv);
                        } else {
                            if (Pisces.get().isEngineLaunched()) {
                                Intent launchIntent = Pisces.get().getLaunchIntent(info.getPkgName(), 0);
                                if (launchIntent != null && context.getPackageManager().resolveActivity(launchIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                                    Intent startPiscesIntent = new Intent(context, LauncherActivity.class);
                                    startPiscesIntent.putExtra("MODEL_PKG_NAME_ARGUMENT", info.getPkgName());
                                    startPiscesIntent.putExtra("extra_is_pisces", true);
                                    startPiscesIntent.putExtra("extra_app_name", info.getName());
                                    startPiscesIntent.putExtra("extra_is_launce", true);
                                    startPiscesIntent.putExtra("KEY_INTENT", launchIntent);
                                    startPiscesIntent.putExtra("Extra_enter_from_notify", true);
                                    PendingIntent piscesPendingIntent = PendingIntent.getActivity(context,
                                        requestCode, startPiscesIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                                    rv.setViewVisibility(R.id.iv_icon, View.GONE);
                                    rv.setImageViewBitmap(R.id.iv_pisces_icon, ImageUtils.toBitmap(info.getIcon()));
                                    rv.setViewVisibility(R.id.fl_pisces, View.VISIBLE);
                                    // The badge shows the package's notification count inside the
                                    // engine; a count of 0 or no manager hides it.
                                    int notificationCount = 0;
                                    if (VNotificationManager.get() != null) {
                                        notificationCount = VNotificationManager.get().getNotificationCount(info.getPkgName(), 0);
                                    }
                                    if (notificationCount > 0) {
                                        rv.setTextViewText(R.id.tv_num, String.valueOf(notificationCount));
                                        rv.setViewVisibility(R.id.tv_num, View.VISIBLE);
                                    } else {
                                        rv.setViewVisibility(R.id.tv_num, View.GONE);
                                    }
                                    rv.setOnClickPendingIntent(R.id.rl_item, piscesPendingIntent);
                                    remoteViews.addView(R.id.ll_container, rv);
                                }
                            }
                        }
                        // Incremented for every non-null item, shown or skipped, so each row's
                        // PendingIntent gets its own request code. With FLAG_CANCEL_CURRENT, a
                        // shared code would cancel the earlier row's intent.
                        requestCode++;
                    }
                }

                builder.setContent(remoteViews);
                builder.setContentIntent(homePendingIntent);
                Notification notification;
                // build() exists from API 16; older versions use getNotification().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    notification = builder.build();
                } else {
                    notification = builder.getNotification();
                }
                // FLAG_NO_CLEAR keeps the notification from being removed when the user clears all
                // notifications.
                notification.flags = Notification.FLAG_NO_CLEAR;
                if (notificationManager != null) {
                    notificationManager.notify(1, notification);
                }
            }
        });
    }

    /**
     * Works from any context, since the manager is taken from the application context.
     */
    public static void cancelRankNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager)
                context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(1);
        }
    }

    /**
     * Shows at most three times: on install days 1, 3 and 7, each only when the stored show count
     * equals 0, 1 and 2 in turn. Example: on day 3 with count 0, because day 1 was missed, nothing
     * shows; after the third showing the count is 3 and no condition holds again.
     */
    public static void showVipNotification(Context context) {
        if ((CommonUtils.getDaysSinceInstall(context) == 1
            && NotifyPrefs.getVipShowCount(context) == 0)
            || (CommonUtils.getDaysSinceInstall(context) == 3
            && NotifyPrefs.getVipShowCount(context) == 1)
            || (CommonUtils.getDaysSinceInstall(context) == 7
            && NotifyPrefs.getVipShowCount(context) == 2)) {
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.drawable.ic_notification_vip)
                    .setAutoCancel(true);
            RemoteViews contentViews = new RemoteViews(context.getPackageName(), R.layout.layout_notification_vip);
            Intent intentDetail = new Intent(context, ProductActivity.class);
            // Opens ProductActivity with the subscription type extra "sub_multi" under request
            // code 1.
            intentDetail.putExtra("extra_subs_type", "sub_multi");
            PendingIntent pendIntent = PendingIntent.getActivity(context, 1, intentDetail,
                PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentIntent(pendIntent);
            builder.setContent(contentViews);
            int id = 20;
            Notification notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification = builder.build();
            } else {
                notification = builder.getNotification();
            }
            notificationManager.notify(id, notification);
            // Counted after posting, which moves the next showing to the following day threshold.
            NotifyPrefs.incrementVipShowCount(context);
            AnalyticsHelper.getInstance(context). logEvent("通知", "多账号推送", "展示");
        }
    }

    /**
     * Resolves both string resources before delegating, so the ids must name existing strings.
     */
    public static void showNotificationRes(Context context, int titleResId, int contentResId, PendingIntent intent) {
        showNotification(context, context.getString(titleResId), context.getString(contentResId), intent);
    }

    /**
     * 显示Notification
     */
    public static void showNotification(Context context, String title, String content, PendingIntent intent) {
        android.support.v4.app.NotificationCompat.Builder builder =
                new android.support.v4.app.NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setContentText(content)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(intent);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id, so each call replaces the previous plain notification instead of adding
        // another.
        int id = 21;
        notificationManager.notify(id, builder.build());
    }

}
