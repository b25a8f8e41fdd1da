/*
 * Shows a launch screen with looping ball animations while a cloned app is started through the
 * Pisces engine, then finishes once the engine reports success. onCreate registers launchReceiver
 * and reads the intent extras in initViews; it then either launches at once or, in create mode,
 * waits for the create-finish broadcast. checkPermissionsAndStart may first ask for the clone's
 * dangerous permissions before startLaunch calls the engine from a background task and starts a
 * one-second timer. Success arrives as a launch-status broadcast, while upgrades and errors arrive
 * through statusListener, and the timer's 60th tick posts a timeout message to LoadingHandler.
 * Each path writes analytics and preference counters and then either finishes the activity or
 * shows updateButton with an update, restart or uninstall action.
 */
package multipleaccounts.cloneapp.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xd.pisces.client.core.AppStatusListener;
import com.xd.pisces.client.core.Pisces;
import com.xd.pisces.client.ipc.VNotificationManager;
import com.xd.pisces.client.ipc.VPackageManager;
import com.xd.pisces.helper.compat.PermissionCompat;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.base.BaseActivity;
import multipleaccounts.cloneapp.model.MultiInfo;
import multipleaccounts.cloneapp.view.MarqueeTextView;
import multipleaccounts.cloneapp.view.NumberProgressBar;

import org.litepal.crud.DataSupport;

import ads.AdManager3;
import ads.AnalyticsHelper;
import ads.CommonDialog;
import ads.CommonUtils;
import ads.ConfigPrefs;
import ads.ErrorLogger;
import ads.ImageLoader;
import ads.Logger;
import ads.PiscesPrefs;
import ads.ScreenUtils;
import ads.TaskRunner;
import ads.UpdateManager;

/**
 * 定制启动页
 */
public class LoadingActivity extends BaseActivity {
    private ImageView leftBall, centerBall, rightBall, launcherIcon;
    private RelativeLayout itemLayout, appMsgLayout;
    private ObjectAnimator leftBallAnimator, rightBallAnimator, centerScaleXAnimator, centerScaleYAnimator;
    private AnimatorSet ballsAnimatorSet, centerAnimatorSet;
    private TextView appNameText, statusText;
    private MarqueeTextView msgText;
    private String packageName, appName;
    private long startTime = 0;
    private long launchDuration = 0;
    private boolean closedSystemDialogs = false;
    private boolean fromNotify = false;//通知栏进入
    private boolean launched = false;//启动成功
    private boolean createMode = false;
    private Timer timer;
    private int launchType = 2;
    /**
     * Created on the main thread in onCreate, so the timeout message posted from the timer thread
     * is handled on the main thread.
     */
    LoadingHandler handler;
    private LinearLayout tryTimeLayout;
    private TextView timeLeftText;
    private boolean resumed = false;
    private int userId = 0;
    private TextView waitText;
    private NumberProgressBar progressBar;
    private Context context;
    private Button updateButton;
    private MultiInfo multiInfo;
    /**
     * Handles the three actions added in registerLaunchReceiver; onCreate also calls it directly
     * with a built create-finish intent when the clone is already installed.
     */
    private BroadcastReceiver launchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Create finished: the texts switch to the opening state and the launch proceeds if
            // the engine is up; otherwise the failure is stored and the message area is replaced
            // by a restart button.
            if ("pisces_create_finish".equals(intent.getAction())) {
                msgText.setText(LoadingActivity.this.context.getString(R.string.pisces_open_msg));
                statusText.setText(LoadingActivity.this.context.getString(R.string.pisces_opening));
                if (Pisces.get().isEngineLaunched()) {
                    checkPermissionsAndStart();
                } else {
                    //引擎初始化失败
                    PiscesPrefs.setLaunchPiscesSuccess(LoadingActivity.this.context, false);
                    appMsgLayout.setVisibility(View.GONE);
                    updateButton.setVisibility(View.VISIBLE);
                    updateButton.setText(R.string.restart);
                }
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                // Setting this flag stops the delayed finish after a success, so finishing is left
                // to the fade below, which calls finishLaunch when it ends.
                closedSystemDialogs = true;
                fadeOutItem();
            } else if ("_VA_|action_status_app_launch".equals(intent.getAction())) {
                // The launch result travels as a nested intent extra; a broadcast without it is
                // ignored.
                Intent resultIntent = intent.getParcelableExtra("_VA_|_intent_");
                if (resultIntent != null) {
                    String pkgName = packageName;
                    if (resultIntent.hasExtra("extra_app_launch_pkg")) {
                        pkgName = resultIntent.getStringExtra("extra_app_launch_pkg");
                    }
                    int launchUserId = resultIntent.getIntExtra("extra_app_launch_userid", 0);
                    int statusCode = resultIntent.getIntExtra("extra_app_launch_status", 0);
                    String start = "start";
                    // The label becomes "start1" when this package and user pair has no recorded
                    // launches, and "start2" otherwise, because the int is appended to the string.
                    if (ConfigPrefs.getCountFor(LoadingActivity.this.context, pkgName, launchUserId) == 0) {
                        start += 1;
                    } else {
                        start += 2;
                    }
                    // The user id is reported offset by 2, so user 0 is logged as "pkg_2".
                    AnalyticsHelper.getInstance(LoadingActivity.this.context).logEvent("启动应用", start + "_" + statusCode, pkgName + "_" + (launchUserId + 2));
                    // Only status 3 counts as success, and the launched flag keeps a repeated
                    // broadcast from counting the same launch twice.
                    if (statusCode == 3 && !launched) {
                        //启动成功
                        MApp.launchTime = System.currentTimeMillis();
                        launched = true;
                        //更新PiscesPrfs中launch的成功状态
                        PiscesPrefs.setLaunchPiscesSuccess(LoadingActivity.this.context, true);
                        AnalyticsHelper.getInstance(LoadingActivity.this.context).logEvent("启动应用", start, pkgName + "_" + (launchUserId + 2));
                        // Cancelling the timer here keeps the 60-second timeout from replacing the
                        // screen after a success.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        reportLaunchResult(true);
                        switch (launchType) {
                            case 2:
                                AnalyticsHelper.getInstance(LoadingActivity.this.context).logEvent("多开页", "启动成功", packageName + "_" + (userId + 2));
                                break;
                            case 3:
                                AnalyticsHelper.getInstance(LoadingActivity.this.context).logEvent("通知栏", "启动成功", packageName + "_" + (userId + 2));
                                break;
                        }
                        AnalyticsHelper.getInstance(LoadingActivity.this.context).logEvent("过渡页", "启动情况", packageName);
                        // tickCount holds the timer ticks since startLaunch, so a success on the
                        // fourth tick logs "pkg_4s".
                        AnalyticsHelper.getInstance(LoadingActivity.this.context).logEvent("过渡页", "启动情况", packageName + "_" + tickCount + "s");
                        // Waits half a second in the background, then finishes unless system
                        // dialogs were closed in the meantime, in which case the fade's end
                        // finishes instead.
                        TaskRunner.getInstance().when(() -> {
                            TaskRunner.sleep(500l);
                        }).done(o -> {
                            if (!closedSystemDialogs) {
                                finishLaunch();
                            }
                        });
                    }
                }
            }
        }
    };
    /**
     * Incremented only by the timer thread, once per second; the value 60 triggers the timeout,
     * and the success path reads it as elapsed seconds.
     */
    int tickCount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_launcher);
        context = this;
        // Must exist before initViews, because initViews can start the timer, and the timer posts
        // to this handler.
        handler = new LoadingHandler(this);
        // Listens before initViews, which can start the launch, so the engine's report is not missed.
        registerLaunchReceiver();
        initViews();
        // A quick install marks the clone installed, and sends its broadcast, before this screen
        // registers for it.
        if (createMode && DataSupport.isExist(MultiInfo.class, "pkgname = ? and userid = ? and install = ?", packageName, String.valueOf(userId), "1")) {
            launchReceiver.onReceive(this, new Intent("pisces_create_finish"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read by the icon query callback, which applies its result only while the activity is
        // resumed.
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    private void initViews() {
        // Defaults to 2; the values 1, 2 and 3 choose the analytics category in
        // reportLaunchResult, while the receiver and the error path log only for 2 and 3.
        launchType = getIntent().getIntExtra("extra_type", 2);
        // createMode keeps its default false unless the extra is present.
        if (getIntent().hasExtra("extra_create")) {
            createMode = getIntent().getBooleanExtra("extra_create", false);
        }
        packageName = getIntent().getStringExtra("extra_package_name");
        userId = getIntent().getIntExtra("KEY_USER", 0);
        appName = getIntent().getStringExtra("extra_app_name");
        leftBall = findViewById(R.id.iv_left_boll);
        centerBall = findViewById(R.id.iv_center_boll);
        rightBall = findViewById(R.id.iv_right_boll);
        itemLayout = findViewById(R.id.rl_item);
        launcherIcon = findViewById(R.id.iv_launcher_icon);
        appNameText = findViewById(R.id.tv_launcher_app_name);
        statusText = findViewById(R.id.tv_launcher_status);
        appMsgLayout = findViewById(R.id.rl_app_msg);
        msgText = findViewById(R.id.mtv_msg);
        tryTimeLayout = findViewById(R.id.ll_try_time_left);
        timeLeftText = findViewById(R.id.tv_time_left);
        updateButton = findViewById(R.id.btn_update);
        waitText = findViewById(R.id.tv_wait);
        progressBar = findViewById(R.id.pb_update);
        if (createMode) {
            statusText.setText(context.getString(R.string.pisces_create));
            msgText.setText(context.getString(R.string.pisces_create_msg));
        } else {
            // The per-package count grows by one on each successful launch in reportLaunchResult;
            // zero selects the first-launch message.
            if (ConfigPrefs.getEachCount(context, packageName) == 0) {
                //首次启动
                msgText.setText(context.getString(R.string.pisces_open_msg));

                statusText.setText(context.getString(R.string.pisces_opening));
            } else {
                //多次启动
                statusText.setText(context.getString(R.string.pisces_opening));
                msgText.setText(context.getString(R.string.pisces_open_msg_other));
            }
        }
        appNameText.setText(appName);
        //update button
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A String tag is set by onError, either this app's package when an update exists
                // or the failing clone's package for error 104, and it opens the store page for
                // that id. Without a tag the button label decides between opening the store and
                // restarting. Every click then finishes the screen.
                Object object = v.getTag(R.id.btn_update);
                if (object != null && object instanceof String) {
                    CommonUtils.openAppStoreById(LoadingActivity.this, (String) object);
                } else {
                    if (updateButton.getText().equals(context.getString(R.string.dlg_update))) {
                        CommonUtils.openAppStore(context);
                        AnalyticsHelper.getInstance(context).logEvent("过渡页", "重启提示", "更新");
                    } else {
                        //重启
                        MApp.getInstance().restartApp();
                        AnalyticsHelper.getInstance(context).logEvent("过渡页", "重启提示", "重启");
                    }
                }
                finishLaunch();
            }
        });

        // The trial banner is only for users without a subscription who launch a clone user id of
        // 1 or more. A remaining value of 0 or less falls back to the reward time, shown only if
        // positive. A value from 1 to 24 is shown as hours left, so 5 fills d_hours_left with 5.
        // Larger values hide the banner.
        if (!MApp.getInstance().hasSubscription() && userId >= 1) {
            int leftCount = CommonUtils.clampRemaining(context, 24);
            if (leftCount <= 0) {
                leftCount = AdManager3.getRemainingRewardTime(this);
                if (leftCount > 0) {
                    tryTimeLayout.setVisibility(View.VISIBLE);
                    timeLeftText.setText(String.format(context.getString(R.string.hour_format), CommonUtils.formatDuration(leftCount)));
                } else {
                    tryTimeLayout.setVisibility(View.GONE);
                }
            } else if (leftCount <= 24) {
                tryTimeLayout.setVisibility(View.VISIBLE);
                timeLeftText.setText(String.format(context.getString(R.string.d_hours_left), CommonUtils.clampRemaining(context, 24)));
            } else {
                tryTimeLayout.setVisibility(View.GONE);
            }
        } else {
            tryTimeLayout.setVisibility(View.GONE);
        }
        // In create mode the launch waits for the create-finish broadcast or the shortcut in
        // onCreate.
        if (!createMode) {
            checkPermissionsAndStart();
        }
        //图标设置
        TaskRunner.getInstance().when(() -> DataSupport.where("pkgName = ?", packageName).find(MultiInfo.class)).done(result -> {
            if (resumed) {
                if (result.size() > 0) {
                    multiInfo = result.get(0);
                    ImageLoader.getInstance().load(context, multiInfo.getAppIcon(), launcherIcon, R.drawable.ic_default);
                } else {
                    //获取应用图标
                    try {
                        ApplicationInfo info = getPackageManager().getApplicationInfo(packageName, 0);
                        launcherIcon.setImageDrawable(info.loadIcon(getPackageManager()));
                    } catch (PackageManager.NameNotFoundException e) {
                        ErrorLogger.report(e);
                    }
                }
            }
        });
    }

    private void checkPermissionsAndStart() {
        // Asks the engine for the dangerous permissions the clone declares. If any is missing on
        // API 16 or higher, a single-button dialog explains this, and its button requests them
        // with code 1001. The launch then continues from onRequestPermissionsResult instead of
        // here.
        final String[] dangerousPermission = VPackageManager.get().getDangerousPermissions(packageName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !PermissionCompat.checkPermissions(dangerousPermission, false)) {
            CommonDialog dialog = new CommonDialog(this, R.style.Custom_dialog);
            dialog.setTitle(getString(R.string.permission_title)).setContent(getString(R.string.permission_request_content)).setButtonText(getString(R.string.known)).setSingleButton();
            dialog.setNegativeClickListener((dialog1, which) -> {
                ActivityCompat.requestPermissions(LoadingActivity.this, dangerousPermission, 1001);
                dialog1.dismiss();
            });
            dialog.show();
        } else {
            TaskRunner.getInstance().when(() -> {
                startLaunch(launchType);
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            // The launch is scheduled whether or not the permissions were granted. An empty
            // result, as from a cancelled request, returns right after scheduling.
            TaskRunner.getInstance().when(() -> {
                startLaunch(launchType);
            });
            if (permissions.length == 0 || grantResults.length == 0) {
                return;
            }
            // Despite its name, this flag becomes true when any permission is denied, and each
            // denied one is logged. If grantResults is shorter than permissions, the index error
            // is caught and reported, so only the entries checked before it affect the toast.
            boolean isGranted = false;
            try {
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Logger.log("权限拒绝", "" + permissions[i]);
                        isGranted = true;
                    }
                }
            } catch (Throwable throwable) {
                ErrorLogger.report(throwable);
            }
            if (isGranted) {
                Toast.makeText(this, R.string.permission_failed, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void registerLaunchReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("pisces_create_finish");
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction("_VA_|action_status_app_launch");
        // Registered on the activity and unregistered in onDestroy.
        registerReceiver(launchReceiver, filter);
    }

    private void startBallAnimation() {
        try {
            // The left ball moves right by half the screen width minus half its own width, and the
            // right ball mirrors it. With integer division, a 1080 px screen and a 60 px ball give
            // 540 - 30 = 510 px. Both run for 700 ms and restart forever.
            leftBallAnimator = ObjectAnimator.ofFloat(leftBall, "translationX", 0, ScreenUtils.getScreenWidth(context) / 2 -
                    leftBall.getWidth() / 2);
            leftBallAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            leftBallAnimator.setRepeatMode(ObjectAnimator.RESTART);
            leftBallAnimator.setDuration(700);
            rightBallAnimator = ObjectAnimator.ofFloat(rightBall, "translationX", 0, -(ScreenUtils.getScreenWidth(context) / 2 -
                    rightBall.getWidth() / 2));
            rightBallAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rightBallAnimator.setRepeatMode(ObjectAnimator.RESTART);
            rightBallAnimator.setDuration(700);
            ballsAnimatorSet = new AnimatorSet();
            ballsAnimatorSet.playTogether(leftBallAnimator, rightBallAnimator);
            ballsAnimatorSet.start();
            // The listener is added after start, which is enough because only repeat events are
            // used: every 700 ms cycle of the right ball triggers one pulse of the center ball.
            rightBallAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    try {
                        pulseCenterBall();
                    } catch (Exception e) {
                        ErrorLogger.report(e);
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException during animator setup is reported, and the screen stays
            // without animation.
            ErrorLogger.report(e);
        }
    }

    private void pulseCenterBall() {
        // Each pulse builds a new set that scales the center ball from 1.0 to 1.5 and back over
        // 300 ms.
        centerScaleXAnimator = ObjectAnimator.ofFloat(centerBall, "scaleX", 1.0f, 1.5f, 1.0f);
        centerScaleXAnimator.setDuration(300);
        centerScaleYAnimator = ObjectAnimator.ofFloat(centerBall, "scaleY", 1.0f, 1.5f, 1.0f);
        centerScaleYAnimator.setDuration(300);
        centerAnimatorSet = new AnimatorSet();
        centerAnimatorSet.playTogether(centerScaleXAnimator, centerScaleYAnimator);
        centerAnimatorSet.start();
    }

    /**
     * Called from the finish, error, update and timeout paths, possibly before any animation was
     * built, hence the null checks; the side balls are also hidden.
     */
    private void stopAnimations() {

        if (leftBallAnimator != null) {
            leftBallAnimator.cancel();
        }
        if (rightBallAnimator != null) {
            rightBallAnimator.cancel();
        }
        if (ballsAnimatorSet != null) {
            ballsAnimatorSet.cancel();
        }
        if (centerScaleYAnimator != null) {
            centerScaleYAnimator.cancel();
        }
        if (leftBall != null) {
            leftBall.setVisibility(View.GONE);
        }
        if (rightBall != null) {
            rightBall.setVisibility(View.GONE);
        }

    }

    private void fadeOutItem() {
        // Fades the item layout out over 500 ms, and its end listener finishes the screen.
        ObjectAnimator animator = ObjectAnimator.ofFloat(itemLayout, "alpha", 1F, 0F);
        animator.setDuration(500);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finishLaunch();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 开始启动进程的步骤
     */
    public void startLaunch(int launchType) {
        // startLaunch runs on a background task, so the animation is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startBallAnimation();
            }
        });
        this.launchType = launchType;
        // The timer starts before the engine call, so tickCount counts from the start of the
        // launch.
        startTimeoutTimer();
        // Entry from a notification calls MApp's setEnabled with false; every other entry calls it
        // with true.
        fromNotify = getIntent().getBooleanExtra("Extra_enter_from_notify", false);
        if (fromNotify) {
            MApp.getInstance().setEnabled(false);
        } else {
            MApp.getInstance().setEnabled(true);
        }
        // reportLaunchResult subtracts this from the current time to get the launch duration.
        startTime = System.currentTimeMillis();
        TaskRunner.getInstance().when(() -> {
            // The engine call returns its outcome asynchronously: success through the
            // launch-status broadcast, and upgrades or errors through statusListener.
            Pisces.get().startApp(packageName, userId, statusListener);
        });
    }

    /**
     * 上报启动结果
     *
     * @param isSuccess 启动结果
     */
    private void reportLaunchResult(boolean isSuccess) {
        // The three launch counters grow only on success. The trial counter grows on both success
        // and failure for clone users with time remaining.
        if (isSuccess) {
            ConfigPrefs.incrementPiscesOpenCount(this);
            ConfigPrefs.incrementEachCount(this, packageName);
            ConfigPrefs.incrementCountFor(this, packageName, userId);
        }
        if (userId > 0 && CommonUtils.clampRemaining(this, 24) > 0) {
            ConfigPrefs.incrementLaunchPiscesCountTrial(this);
        }
        //发送更新首页进行广播
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("refresh_pisces_data"));
        try {
            // Looks up the version in the host package manager; if the package is missing there,
            // the slow-launch logging is skipped but the launch event below is still logged.
            // Launches over 3000 ms are logged with whole seconds, so 4700 ms appends 4. Type 3
            // logs appName instead of the package name.
            String versionName = MApp.getInstance().getPackageManager().getPackageInfo(packageName, 0).versionName;
            launchDuration = System.currentTimeMillis() - startTime;
            if (launchDuration > 3000) {
                switch (launchType) {
                    case 1:
                        AnalyticsHelper.getInstance(this).logEvent("快捷方式页", "启动异常", packageName + "_VersionName:" + versionName + "_" + (int) (launchDuration / 1000));
                        break;
                    case 2:
                        AnalyticsHelper.getInstance(this).logEvent("多开页", "启动异常", packageName + "_VersionName:" + versionName + "_" + (int) (launchDuration / 1000));
                        break;
                    case 3:
                        AnalyticsHelper.getInstance(this).logEvent("通知栏", "启动异常", appName + "_VersionName:" + versionName + "_" + (int) (launchDuration / 1000));
                        break;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.report(e);
        }
        // Runs on both the success and the failure path, so every finished attempt is logged once
        // here.
        switch (launchType) {
            case 1:
                AnalyticsHelper.getInstance(this).logEvent("快捷方式页", "启动应用分身", packageName + "_" + (userId + 2));
                break;

            case 2:
                AnalyticsHelper.getInstance(this).logEvent("多开页", "启动应用分身", packageName + "_" + (userId + 2));
                break;
            case 3:
                AnalyticsHelper.getInstance(this).logEvent("通知栏", "启动应用分身", packageName + "_" + (userId + 2));
                break;

        }
    }

    private void startTimeoutTimer() {
        // Fixed-delay schedule with no initial delay, so tick 1 happens at once and tick 60 comes
        // about 59 seconds later. That tick cancels the timer and posts message 20 to
        // LoadingHandler.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                tickCount++;
                if (tickCount == 60) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    handler.sendEmptyMessage(20);
                }
            }
        }, 0, 1000);
    }

    private void finishLaunch() {
        // Clears the clone's notifications for this package and user before closing, and is
        // guarded against a missing manager or package name.
        if (VNotificationManager.get() != null && packageName != null) {
            VNotificationManager.get().cancelAllNotification(packageName, userId);
        }
        stopAnimations();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer keeps the timeout from firing after destroy; the receiver from
        // onCreate is released here.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (launchReceiver != null) {
            unregisterReceiver(launchReceiver);
        }
        super.onDestroy();
    }

    /**
     * The engine callbacks make their UI changes through runOnUiThread; onStart only logs.
     */
    private AppStatusListener statusListener = new AppStatusListener() {
        @Override
        public void onStart(int userId, String pkg) {
            super.onStart(userId, pkg);
            Logger.log("LoadingActivity", "--onStart--" + userId);

        }

        @Override
        public void onUpgrade(final int errorCode, String pkg, final int progress) {
            Logger.log("LoadingActivity", "---onUpgrade--");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Error code 10001 selects the support-library update view; any other code
                    // shows the general update view, and both show the progress value.
                    if (errorCode == 10001) {
                        showSupportLibUpdate(progress);
                    } else {
                        showUpdating(progress);
                    }
                }
            });
        }


        @Override
        public void onError(int errorCode, final String pkgName, String errorMsg) {
            Logger.log("LoadingActivity", "--onError--" + errorCode);
            if (timer != null) timer.cancel();
            // Codes 100, 102, 103 and 105 show an update button tagged with this app's package
            // when HomeActivity reports an update, and otherwise an error hint with restart. Code
            // 101 does the same but leaves the wait and message texts alone on update. Code 104
            // tags the button with the failing package for the uninstall flow. Any other code gets
            // only the shared UI below.
            switch (errorCode) {
                case 100:
                case 102:
                case 103:
                case 105:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (HomeActivity.updateAvailable) {
                                updateButton.setText(R.string.dlg_update);
                                updateButton.setTag(R.id.btn_update, "multipleaccounts.cloneapp");
                                waitText.setText(R.string.updating);
                                msgText.setText(R.string.dlg_update_title);
                            } else {
                                msgText.setText(R.string.hints_app_error);
                                updateButton.setText(R.string.restart);
                            }
                        }
                    });
                    break;
                case 101:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (HomeActivity.updateAvailable) {
                                updateButton.setText(R.string.dlg_update);
                                updateButton.setTag(R.id.btn_update, "multipleaccounts.cloneapp");
                            } else {
                                msgText.setText(R.string.hints_app_error);
                                updateButton.setText(R.string.restart);
                            }
                        }
                    });
                    break;
                case 104:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            waitText.setText(R.string.title_app_uninstall);
                            updateButton.setText(R.string.action_app_uninstall);
                            updateButton.setTag(R.id.btn_update, pkgName);
                            msgText.setText(R.string.hints_app_uninstall);
                        }
                    });
                    break;
            }
            // Common to every error code: hide the progress bar and trial banner, show the action
            // button and stop the animations.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    updateButton.setVisibility(View.VISIBLE);
                    tryTimeLayout.setVisibility(View.GONE);
                    stopAnimations();
                }
            });
            //启动失败
            PiscesPrefs.setLaunchPiscesSuccess(context, false);
            reportLaunchResult(false);
            switch (launchType) {
                case 2:
                    AnalyticsHelper.getInstance(context).logEvent("多开页", "启动失败", packageName + "_" + (userId + 2));
                    break;
                case 3:
                    AnalyticsHelper.getInstance(context).logEvent("通知栏", "启动失败", packageName + "_" + (userId + 2));
                    break;
            }
        }
    };

    private void showSupportLibUpdate(int progress) {
        stopAnimations();
        // Cancelled so the timeout does not replace the progress view while an update is running.
        if (timer != null) {
            timer.cancel();
        }
        msgText.setText(R.string.hints_updating_support_lib);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
        waitText.setText(R.string.updating_support_lib);
    }

    private void showUpdating(int progress) {
        stopAnimations();
        if (timer != null) {
            timer.cancel();
        }
        msgText.setText(R.string.hints_updating);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
        waitText.setText(R.string.updating);
    }

    /**
     * Back presses are ignored, so the screen closes only through finishLaunch.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Holds the activity weakly, so a pending timeout message does not keep a destroyed activity
     * alive; only message 20 is handled.
     */
    static class LoadingHandler extends Handler {
        WeakReference<LoadingActivity> activityRef;

        public LoadingHandler(LoadingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final LoadingActivity activity = activityRef.get();
            if (activity != null) {
                // Timeout: the message area gives way to the action button.
                // UpdateManager.hasUpdate chooses between the update label and the restart label,
                // and the click handler later acts on that label.
                if (msg.what == 20) {
                    activity.appMsgLayout.setVisibility(View.GONE);
                    activity.updateButton.setVisibility(View.VISIBLE);
                    activity.stopAnimations();
                    //超时
                    if (UpdateManager.hasUpdate) {
                        activity.updateButton.setText(R.string.dlg_update);
                        AnalyticsHelper.getInstance(activity.context).logEvent("过渡页", "更新提示", "展示");
                    } else {
                        activity.msgText.setText(R.string.hints_app_error);
                        activity.updateButton.setText(R.string.restart);
                        AnalyticsHelper.getInstance(activity.context).logEvent("启动应用", "restart", activity.packageName + "_" + activity.userId);
                    }
                }
            }
        }

    }
}
