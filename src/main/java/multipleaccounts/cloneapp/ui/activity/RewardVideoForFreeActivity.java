/*
 * Makes the user watch a rewarded video before a cloned app is launched or first installed.
 * onCreate reads the record id and source from the intent, loads the MultiInfo record through
 * TaskRunner, and copies its package, name, install state and user id into fields. If the app is
 * already installed, it also asks Pisces for a launch intent. When a watched-to-the-end video
 * closes, LoadingActivity opens with those values. For an app not yet installed, it is then
 * installed for the user, the record is saved as installed, and the screen finishes. Playback
 * failures open a retry dialog. Repeated failures fall back to an interstitial whose close
 * listener launches the same way, and rewardFrom only picks analytics labels.
 */
package multipleaccounts.cloneapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.xd.pisces.client.core.Pisces;

import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.base.BaseActivity;
import multipleaccounts.cloneapp.model.MultiInfo;

import org.litepal.crud.DataSupport;

import ads.AdManager2;
import ads.AdManager3;
import ads.AnalyticsHelper;
import ads.AppListManager;
import ads.CommonDialog;
import ads.Logger;
import ads.PiscesManager;
import ads.RewardItem;
import ads.TaskRunner;

public class RewardVideoForFreeActivity extends BaseActivity {

    private AdManager2 adManager;

    /**
     * Set by onAdCompleted and consumed in the rewarded onAdClosed. True means the video was watched to the
     * end and the launch is owed.
     */
    private boolean pendingReward = false;
    /**
     * Stays -1, like the other record fields, until the load in loadIntentData finishes.
     */
    private int userId = -1;
    private boolean installed = false;
    /**
     * Stays 0 if the intent has no app_id, and that value is then used as the record id to look
     * up.
     */
    private long appId = 0;
    /**
     * 1 and 2 select the analytics category used throughout; any other value logs none of those
     * events.
     */
    private int rewardFrom = 0;
    /**
     * Counts failure dialogs shown; reset to 0 when a reward is earned.
     */
    private int retryCount = 0;

    /**
     * Only filled for installed apps; an app not yet installed is installed after the reward
     * instead.
     */
    private Intent launchIntent;
    private String pkgName;
    private String appName;
    private MultiInfo multiInfo;
    /**
     * Set by every rewarded close and read in onResume to detect a close without completion.
     */
    private boolean adReady = false;

    /**
     * The interstitial is shown by the retry dialog as a fallback. Its close launches the app
     * without checking pendingReward, so reaching it is enough.
     */
    private AdManager2.InterstitialListener adListener = new AdManager2.InterstitialListener() {

        @Override
        public void onAdLoadFailed(int errorCode) {
            Logger.debug("RewardVideoForFreeActivity", "---onAdFailed---"+errorCode);
        }

        @Override
        public void onAdClicked() {
            Logger.debug("RewardVideoForFreeActivity", "---onAdLeftApplication---");
            AdManager3.incrementAdClickCount(RewardVideoForFreeActivity.this);
            AnalyticsHelper.getInstance(RewardVideoForFreeActivity.this).logEvent("广告统计", "点击", "启动双开全屏");
        }

        @Override
        public void onAdClosed() {
            Logger.debug("RewardVideoForFreeActivity", "---onAdClosed---");
            // multiInfo is null until the record load finishes, and then a close does nothing.
            if (multiInfo != null) {
                Intent intent = new Intent(RewardVideoForFreeActivity.this, LoadingActivity.class);
                intent.putExtra("extra_package_name", pkgName);
                intent.putExtra("extra_type", 2);
                intent.putExtra("KEY_USER", userId);
                intent.putExtra("extra_app_name", appName);

                // Not installed: LoadingActivity opens at once and this screen stays until
                // installForUser returns in TaskRunner. Installed: the launch intent rides along
                // under KEY_INTENT, the rewarded listener on the shared AdManager2 is cleared, and
                // the screen finishes right away.
                if (!installed){
                    startActivity(intent);
                    TaskRunner.getInstance().when(() -> PiscesManager.getInstance().installForUser(pkgName,userId))
                            .done((b) -> {
                                // After installForUser returns, the record is marked installed and
                                // saved under its own id, and its user id is registered with
                                // AppListManager. A later visit then reads installed as true and
                                // takes the launch branch.
                                sendBroadcast(new Intent("pisces_create_finish"));
                                multiInfo.setInstall(true);
                                multiInfo.update(multiInfo.getId());
                                AppListManager.getInstance().addUserId(multiInfo.getPkgName(),multiInfo.getUserId());
                                finish();
                            });
                }else {
                    intent.putExtra("KEY_INTENT",launchIntent);
                    startActivity(intent);
                    AdManager2.getInstance().setRewardedListener(null);
                    finish();
                }
            }
        }

        @Override
        public void onAdShown() {
            Logger.debug("RewardVideoForFreeActivity", "---onAdOpened---");
        }

        @Override
        public void onShowFailed(String message) {

        }

        @Override
        public void onAdLoaded() {
            Logger.debug("RewardVideoForFreeActivity", "---onAdLoaded---");
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_video_for_free);
        loadIntentData();
        setupAd();
    }

    private void loadIntentData(){
        if (getIntent().hasExtra("app_id")){
            appId = getIntent().getLongExtra("app_id",2L);
        }

        if (getIntent().hasExtra("extra_reward_from")){
            rewardFrom = getIntent().getIntExtra("extra_reward_from",0);
        }

        TaskRunner.getInstance().when(() -> {
            // LitePal loads the record by primary key; the field is set inside when, and done
            // reads the field rather than its argument.
            multiInfo = DataSupport.find(MultiInfo.class, appId);
            return multiInfo;
        }).done((multiInfo1) -> {
            pkgName = multiInfo.getPkgName();
            appName = multiInfo.getAppName();
            installed = multiInfo.isInstall();
            userId = multiInfo.getUserId();
            // A launch intent is only requested for apps the record marks as installed.
            if (installed){
                launchIntent = Pisces.get().getLaunchIntent(pkgName,userId);
            }
        });

        // Logs the screen view for the caller's source.
        switch (rewardFrom){
            case 1:
                AnalyticsHelper.getInstance(this).logEvent("订阅3_多开", "二次启动2.2","激励视频页2.2");
                break;
            case 2:
                AnalyticsHelper.getInstance(this).logEvent("取消订阅_启动多开", "激励视频","激励视频页");
                break;
        }
    }

    private void setupAd() {
        adManager = AdManager2.getInstance();
        // Both listeners are set on the AdManager2 singleton and replace whatever listeners it
        // held before.
        adManager.setInterstitialListener(adListener);
        adManager.setRewardedListener(new AdManager2.RewardedListener() {
            @Override
            public void onAdCompleted() {
                // This only records completion. The launch waits for onAdClosed, so the next
                // screen opens after the ad is gone.
                pendingReward = true;
            }

            @Override
            public void onAdClosed() {
                // Set on every close and cleared again when the reward was earned. onResume shows
                // the failure dialog when it stays set.
                adReady = true;
                if (pendingReward) {
                    // A later failure then counts from 1 again.
                    retryCount = 0;
                    if (multiInfo != null) {
                        Intent intent = new Intent(RewardVideoForFreeActivity.this, LoadingActivity.class);
                        intent.putExtra("extra_package_name", pkgName);
                        intent.putExtra("extra_type", 2);
                        intent.putExtra("KEY_USER", userId);
                        intent.putExtra("extra_app_name", appName);


                        if (!installed){
                            startActivity(intent);
                            TaskRunner.getInstance().when(() -> PiscesManager.getInstance().installForUser(pkgName,userId))
                                    .done((b) -> {
                                        sendBroadcast(new Intent("pisces_create_finish"));
                                        multiInfo.setInstall(true);
                                        multiInfo.update(multiInfo.getId());
                                        AppListManager.getInstance().addUserId(multiInfo.getPkgName(),multiInfo.getUserId());
                                        finish();
                                    });
                        }else {
                            intent.putExtra("KEY_INTENT",launchIntent);
                            startActivity(intent);
                            AdManager2.getInstance().setRewardedListener(null);
                            finish();
                        }
                    }
                    // Cleared so a later close without completion grants nothing, and a return
                    // to this screen after the reward shows no failure dialog.
                    pendingReward = false;
                    adReady = false;
                }
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onRewardVerified(RewardItem item) {
                // Only logs; the launch depends on onAdCompleted having set pendingReward, not on
                // this callback.
                switch (rewardFrom){
                    case 1:
                        AnalyticsHelper.getInstance(RewardVideoForFreeActivity.this).logEvent("订阅3_多开", "二次启动2.2","播放成功2.2");
                        break;
                    case 2:
                        AnalyticsHelper.getInstance(RewardVideoForFreeActivity.this).logEvent("取消订阅_启动多开", "激励视频","播放成功");
                        break;
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdStarted() {

            }

            @Override
            public void onAdLeftApplication() {

            }
        });
    }

    /**
     * Dispatches by view id: btn_start shows the rewarded video and iv_back leaves. Other ids are
     * ignored.
     */
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.btn_start:
                // A false return means no video could be shown, so the failure dialog opens and
                // retryCount goes up.
                if (!adManager.showRewardedVideo()) {
                    showPlaybackFailedDialog();
                } else {
                    switch (rewardFrom) {
                        case 1:
                            AnalyticsHelper.getInstance(RewardVideoForFreeActivity.this).logEvent("订阅3_多开", "二次启动2.2", "激励视频页2.2_开始");
                            break;
                        case 2:
                            AnalyticsHelper.getInstance(RewardVideoForFreeActivity.this).logEvent("取消订阅_启动多开", "激励视频", "激励视频页_开始");
                            break;
                    }
                }
                break;
            case R.id.iv_back:
                switch (rewardFrom) {
                    case 1:
                        AnalyticsHelper.getInstance(RewardVideoForFreeActivity.this).logEvent("订阅3_多开", "二次启动2.2", "激励视频页2.3_退出");
                        break;
                    case 2:
                        AnalyticsHelper.getInstance(RewardVideoForFreeActivity.this).logEvent("取消订阅_启动多开", "激励视频", "激励视频页_退出");
                        break;
                }
                // Back finishes with no launch and no reward.
                finish();
                break;
            default:
                break;
        }
    }

    private void showPlaybackFailedDialog() {
        // Counted on every showing, including the one from onResume. For example, a failed start
        // makes it 1 and two failed replays make it 3. The next failed replay then finds 3, and
        // with a loaded ad it calls showAd instead of asking again.
        retryCount++;
        CommonDialog dialog = new CommonDialog(this, R.style.Custom_dialog);
        dialog.setTitle(getString(R.string.dlg_playback_failed))
                .setMessage(getString(R.string.dlg_playback_content))
                .setPositiveButton(getString(R.string.dlg_replay))
                .setNegativeButton(getString(R.string.dlg_cancel))
                .setPositiveListener(new CommonDialog.PositiveListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View which) {
                        dialog.dismiss();
                        // A successful replay needs nothing more here; the rewarded listener
                        // handles the close.
                        if (!adManager.showRewardedVideo()){
                            // From the third failure on, show a loaded ad instead of asking again
                            if (retryCount < 3 ||  !adManager.hasLoadedAd()){
                                showPlaybackFailedDialog();
                            } else {
                                adManager.showAd();
                            }
                        }
                        // The replay event is logged whether or not the replay played.
                        switch (rewardFrom){
                            case 1:
                                AnalyticsHelper.getInstance(RewardVideoForFreeActivity.this).logEvent("订阅3_多开", "二次启动2.2","播放失败弹窗2.2_重播");
                                break;
                            case 2:
                                AnalyticsHelper.getInstance(RewardVideoForFreeActivity.this).logEvent("取消订阅_启动多开", "激励视频","播放失败弹窗_重播");
                                break;
                        }
                    }
                })
                .setNegativeListener(new CommonDialog.NegativeListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View which) {

                    }
                })
                .build();
        dialog.show();
        switch (rewardFrom) {
            case 1:
                AnalyticsHelper.getInstance(RewardVideoForFreeActivity.this).logEvent("订阅3_多开", "二次启动2.2", "播放失败弹窗2.2");
                break;
            case 2:
                AnalyticsHelper.getInstance(RewardVideoForFreeActivity.this).logEvent("取消订阅_启动多开", "激励视频", "播放失败弹窗");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The rewarded video was closed before it was watched to the end
        if (adReady && !pendingReward){
            // adReady is cleared so one early close yields one failure dialog, not one on every
            // later resume.
            showPlaybackFailedDialog();
            adReady = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
