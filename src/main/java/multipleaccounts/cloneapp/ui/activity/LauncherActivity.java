/*
 * Starts another app from a splash screen in one of two modes. The forwarding mode hands a
 * prepared intent to LoadingActivity; the counting mode raises open counters and then starts the
 * package's own launch intent. onCreate records the start time and reads the intent extras into
 * fields before initViews picks the mode from the extra_is_pisces flag; both branches depend on
 * pkgName, appName and userId being filled first. In the counting mode the counter and database
 * writes run in the task passed to TaskRunner's when, and the launch, result, broadcast and timing
 * events run in its done callback, which then finishes the activity.
 */
package multipleaccounts.cloneapp.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xd.pisces.client.ipc.VNotificationManager;

import java.util.Date;
import java.util.Timer;

import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.base.BaseActivity;
import multipleaccounts.cloneapp.model.LocalAppInfo;

import org.litepal.crud.DataSupport;

import ads.ErrorLogger;
import ads.AdManager3;
import ads.AppLockPrefs;
import ads.ConfigPrefs;
import ads.CommonUtils;
import ads.AnalyticsHelper;
import ads.TaskRunner;

public class LauncherActivity extends BaseActivity {
    ImageView startIcon;
    TextView appNameView;
    TextView startCountView;
    RelativeLayout openTimeLayout;
    private String appName;
    int openTimes = 0;
    private Timer timer = new Timer();
    private boolean launched;
    private boolean fromNotify;
    private Intent launchIntent;
    private boolean isPisces = false;
    private String pkgName;
    /**
     * Set in onCreate and compared in the done callback, so the measured delay covers layout,
     * extras, counter writes and the launch itself.
     */
    private long startTime = 0;
    private long elapsedTime = 0;
    private boolean isReady = false;
    private long appId = 0;
    private LocalAppInfo appInfo;
    private int userId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        setContentView(R.layout.activity_launcher);
        readIntentExtras();
        initViews();
    }

    private void initViews() {
        startIcon = findViewById(R.id.iv_start_icon);
        appNameView = findViewById(R.id.tv_app_name);
        startCountView = findViewById(R.id.tv_start_count);
        openTimeLayout = findViewById(R.id.rl_open_time);

        // The forwarding mode hides the icon and leaves at once; the other mode moves the splash
        // icon down 126 dp and shows the open count.
        if (isPisces) {
            startIcon.setVisibility(View.INVISIBLE);
            launchLoadingActivity();
        } else {
            ConstraintLayout.LayoutParams params = ((ConstraintLayout.LayoutParams) startIcon.getLayoutParams());
            params.topMargin = CommonUtils.dpToPx(this, 126.0F);
            startIcon.setLayoutParams(params);
            startIcon.setImageResource(R.drawable.bg_start_up1);
            openTimeLayout.setVisibility(View.VISIBLE);

            // Shows the count this open will reach: the stored per-package count plus one, so a
            // stored 4 shows 5, matching the increment that startAppWithStats writes.
            startCountView.setText(String.valueOf(ConfigPrefs.getIntValue(this, pkgName) + 1));
            appNameView.setText(appName);
            if (fromNotify) {
                AnalyticsHelper.getInstance(this).logEvent("通知", "启动快捷方式", appName);
            }
            startAppWithStats();
        }

        // This runs in both modes, so a notification launch clears that package's notifications
        // even when it is forwarded to LoadingActivity; userId stays 0 when no KEY_USER extra was
        // given.
        if (fromNotify) {
            VNotificationManager.get().cancelAllNotification(pkgName, userId);
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        isPisces = intent.getBooleanExtra("extra_is_pisces", false);
        pkgName = intent.getStringExtra("MODEL_PKG_NAME_ARGUMENT");

        // Each optional extra is read only when present, so an absent one leaves its field
        // default: userId 0, launched and fromNotify false, appName and launchIntent null, appId
        // 0.
        if (intent.hasExtra("KEY_USER")) {
            userId = intent.getIntExtra("KEY_USER", 0);
        }
        if (intent.hasExtra("KEY_INTENT")) {
            launchIntent = intent.getParcelableExtra("KEY_INTENT");
        }
        if (intent.hasExtra("extra_is_launce")) {
            launched = intent.getBooleanExtra("extra_is_launce", false);
        }
        if (intent.hasExtra("Extra_enter_from_notify")) {
            fromNotify = intent.getBooleanExtra("Extra_enter_from_notify", false);
        }
        if (intent.hasExtra("extra_app_name")) {
            appName = intent.getStringExtra("extra_app_name");
        }
        if (intent.hasExtra("app_id")) {
            appId = intent.getLongExtra("app_id", -1);
        }
    }

    private void launchLoadingActivity() {
        // The daily count for this launch type is bumped before it is known whether the intent can
        // be resolved.
        AdManager3.updateDailyCount(LauncherActivity.this, "type_launcher_pisces", true);
        try {
            // Forwards only when launchIntent resolves to an activity; otherwise nothing is
            // started and the screen simply finishes.
            if (getPackageManager().resolveActivity(launchIntent, PackageManager.MATCH_DEFAULT_ONLY) != null
                    && getPackageManager().resolveActivity(launchIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                Intent loadingIntent = new Intent(this, LoadingActivity.class);
                loadingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // LoadingActivity is always told the launch came from a notification, whatever
                // fromNotify says, and also gets type 3 plus the package, user and app name.
                loadingIntent.putExtra("Extra_enter_from_notify", true);
                loadingIntent.putExtra("KEY_INTENT", launchIntent);
                loadingIntent.putExtra("extra_type", 3);
                loadingIntent.putExtra("extra_package_name", pkgName);
                loadingIntent.putExtra("KEY_USER", userId);
                loadingIntent.putExtra("extra_app_name", appName);
                startActivity(loadingIntent);
            }
            // finish runs whether or not the forward happened; a RuntimeException from resolving
            // or starting skips it and is only logged.
            finish();
        } catch (RuntimeException ec) {
            ErrorLogger.logError(ec);
        }
    }

    private void startAppWithStats() {
        TaskRunner.getInstance().when(() -> {
            // Three stored counters go up: total opens, this package's opens and, once a gesture
            // lock has been created, the opens counted under lock.
            ConfigPrefs.setAppOpenTotalCount(LauncherActivity.this, ConfigPrefs.getAppOpenTotalCount(LauncherActivity.this) + 1);
            ConfigPrefs.setIntValue(LauncherActivity.this, pkgName, ConfigPrefs.getIntValue(LauncherActivity.this, pkgName) + 1);
            if (AppLockPrefs.isCreateGestureLock(this)) {
                ConfigPrefs.incrementOpenCountIsLock(this);
            }

            // Only notification launches update the LocalAppInfo row found by appId, adding one
            // open and setting the last open time to now.
            if (fromNotify) {
                appInfo = DataSupport.find(LocalAppInfo.class, appId);
                appInfo.setOpenCount(appInfo.getOpenCount() + 1);
                appInfo.setLastOpenTime(new Date(System.currentTimeMillis()));
                appInfo.update(appId);
            }

            TaskRunner.sleep(500L);
        }).done(v -> {
            PackageManager packageManager = getPackageManager();
            // The package's own launcher intent is used here, not the KEY_INTENT extra; if it is
            // null or does not resolve, nothing starts, but the screen still finishes.
            Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
            if (intent != null
                    && intent.resolveActivity(packageManager) != null) {

                startActivity(intent);
                // RESULT_OK goes back only for launches that did not come from a notification.
                if (!fromNotify) {
                    setResult(RESULT_OK);
                }

                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("home_add_pisces"));

                // Elapsed time runs from onCreate to now; anything over 3000 ms logs an event
                // tagged with whole seconds, so 4700 ms gives appName_4.
                elapsedTime = System.currentTimeMillis() - startTime;
                if (elapsedTime > 3 * 1000) {
                    AnalyticsHelper.getInstance(this).logEvent("异常统计", "启动等待时间过长", (appName + "_" + (int) (elapsedTime / 1000)));
                }

                AnalyticsHelper.getInstance(this).logEvent("快捷方式页", "启动快捷方式", appName);
            }

            finish();
        });
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        openTimes = 0;
        super.onDestroy();
    }
}
