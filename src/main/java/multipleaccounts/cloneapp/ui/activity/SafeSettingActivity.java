/*
 * Runs the app-lock settings screen, which holds two switches: the master lock and fingerprint
 * unlock. initViews loads both checkboxes from AppLockPrefs, and each tap then updates the
 * checkbox and the stored flag together so they stay equal. Turning the lock on happens at once.
 * Turning it off goes through a confirmation dialog whose confirm path may show an interstitial
 * ad, which loadAd starts fetching from onCreate. Two entries open CreateGestureActivity, and only
 * a boolean extra tells them apart.
 */
package multipleaccounts.cloneapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.ads.mediation.facebook.FacebookAdapter;

import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.base.BaseActivity;

import ads.AdmobRequest;
import ads.AdmobInterstitial;
import ads.AdmobListener;
import ads.AnalyticsHelper;
import ads.AppLockPrefs;
import ads.CommonDialog;
import ads.FingerprintHelper;
import ads.RateLimiter;
import ads.ToastUtils;

public class SafeSettingActivity extends BaseActivity {
    /**
     * Mirrors the stored fingerprint-lock flag; it is set in initViews and changed only in the
     * fl_finger case of onClickEvent.
     */
    CheckBox fingerCheck;
    /**
     * Mirrors the stored master-lock flag; the rl_owner case reads it to decide between turning
     * the lock on directly and asking before turning it off.
     */
    CheckBox lockCheck;

    TextView titleView;

    /**
     * Created and loaded once in loadAd. showAd reads it only once an ad has loaded, and
     * onAdClosed requests the next ad on the same instance, so repeated confirmations on this
     * screen can each find one ready.
     */
    private AdmobInterstitial adManager;

    @Override
    protected void onStart() {
        // Logged before super.onStart, so it fires each time the screen becomes visible again, not
        // only when it is created.
        AnalyticsHelper.getInstance(SafeSettingActivity.this).logEvent("页面访问", "屏幕浏览", "应用锁页");
        super.onStart();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_setting);
        // The views must be bound before any click reaches onClickEvent, which reads lockCheck and
        // fingerCheck without null checks.
        initViews();
        // The ad request starts at creation so an ad may be ready by the time the user confirms
        // turning the lock off; if it is not, showAd shows nothing.
        loadAd();
    }

    private void initViews() {
        titleView = findViewById(R.id.action_title);
        fingerCheck = findViewById(R.id.cb_finger);
        lockCheck = findViewById(R.id.cb_lock);
        titleView.setText(R.string.lock_setting);
        lockCheck.setChecked(AppLockPrefs.isMasterLockState(this));
        // When fingerprint is not available, the stored flag is overwritten with false rather than
        // only shown unchecked, so a true value saved earlier stays off until the user turns it on
        // again on a device where it is available.
        if (FingerprintHelper.getInstance().isFingerprintAvailable(this)) {
            fingerCheck.setChecked(AppLockPrefs.isFingerprintLockState(this));
        } else {
            fingerCheck.setChecked(false);
            AppLockPrefs.setFingerprintLockState(this, false);
        }
    }

    /**
     * One handler serves every clickable view on the screen, dispatched by view id; an id not
     * listed falls through and nothing happens.
     */
    public void onClickEvent(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.iv_left_icon:
                finish();
                break;
            case R.id.tv_edit_pd:
                i = new Intent(SafeSettingActivity.this, CreateGestureActivity.class);
                // Opens the same activity as the tv_secret case below; only the extra key differs,
                // and CreateGestureActivity receives the flag under that key.
                i.putExtra("extra_gesture_change", true);
                startActivity(i);
                AnalyticsHelper.getInstance(SafeSettingActivity.this).logEvent("应用锁页", "点击", "修改密码");
                break;
            case R.id.tv_secret:
                i = new Intent(SafeSettingActivity.this, CreateGestureActivity.class);
                i.putExtra("extra_secret_change", true);
                startActivity(i);
                AnalyticsHelper.getInstance(SafeSettingActivity.this).logEvent("应用锁页", "点击", "密保设置");
                break;
            case R.id.rl_owner:
                // Turning off is not immediate: the checkbox and stored flag stay true until the
                // dialog's closing listener runs, and dismissing the dialog leaves them unchanged.
                if (lockCheck.isChecked()) {
                    showUnlockDialog();
                } else {
                    AppLockPrefs.setMasterLockState(SafeSettingActivity.this, true);
                    lockCheck.setChecked(true);
                    // app_had_lock is a format string; the app name fills its placeholder.
                    ToastUtils.show(String.format(getString(R.string.app_had_lock), getString(R.string.app_name)));
                    AnalyticsHelper.getInstance(SafeSettingActivity.this).logEvent("应用锁", "应用锁页", "开启锁定");
                }
                break;
            case R.id.fl_finger:
                // Availability is checked again on every tap, not only in initViews, so
                // fingerprint unlock cannot be switched on while fingerprint is unavailable; in
                // that case only a toast is shown and nothing is stored.
                if (FingerprintHelper.getInstance().isFingerprintAvailable(this)) {
                    if (fingerCheck.isChecked()) {
                        fingerCheck.setChecked(false);
                        AppLockPrefs.setFingerprintLockState(SafeSettingActivity.this, false);
                        AnalyticsHelper.getInstance(SafeSettingActivity.this).logEvent("应用锁页", "点击", "关闭指纹");
                    } else {
                        fingerCheck.setChecked(true);
                        AppLockPrefs.setFingerprintLockState(SafeSettingActivity.this, true);
                        AnalyticsHelper.getInstance(SafeSettingActivity.this).logEvent("应用锁页", "点击", "开启指纹");
                    }
                } else {
                    ToastUtils.show(getString(R.string.toast_no_support_finger_tips));
                }
                break;
        }
    }

    /**
     * Builds the turn-off confirmation. Of the two listeners, one only dismisses the dialog and
     * logs. The other clears the checkbox and the master-lock flag, shows a toast, tries to show
     * the interstitial and logs two events.
     */
    private void showUnlockDialog() {

        CommonDialog dialog = new CommonDialog(this, R.style.Custom_dialog);
        dialog.withTitle(getString(R.string.tips))
                .withMessage(getString(R.string.dlg_lock_tips))
                .withCancelText(getString(R.string.dlg_keep_open))
                .withConfirmText(getString(R.string.dlg_close))
                .withNegativeClickListener(new CommonDialog.NegativeClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View view) {
                        dialog.dismiss();
                        AnalyticsHelper.getInstance(SafeSettingActivity.this).logEvent("应用锁页", "解锁提示", "保持锁定");
                    }
                })
                .withNegativeListener(new CommonDialog.NegativeListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View view) {
                        lockCheck.setChecked(false);
                        AppLockPrefs.setMasterLockState(SafeSettingActivity.this, false);
                        ToastUtils.show(String.format(getString(R.string.toast_stop_lock), getString(R.string.app_name)));
                        // Called after the flag is cleared, so the lock is off whether or not
                        // showAd actually displays an ad.
                        showAd();
                        AnalyticsHelper.getInstance(SafeSettingActivity.this).logEvent("应用锁", "应用锁页", "关闭锁定");
                        AnalyticsHelper.getInstance(SafeSettingActivity.this).logEvent("应用锁页", "解锁提示", "继续关闭");
                    }
                })
                .build();
        dialog.show();
        // Logged after show, once for each time the dialog appears.
        AnalyticsHelper.getInstance(SafeSettingActivity.this).logEvent("应用锁页", "解锁提示", "展示");
    }

    private void loadAd() {
        // loadAd is called only from onCreate, so each activity instance builds one interstitial.
        adManager = new AdmobInterstitial(this);
        adManager.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        if (!adManager.isLoading()
                && !adManager.isLoaded()) {
            // Only this first request carries the Facebook adapter extras; the reload in
            // onAdClosed uses a plain request without them.
            Bundle extras = new FacebookAdapter.FacebookExtrasBundleBuilder()
                    .setNativeAdChoicesIconExpandable(false)
                    .build();
            AdmobRequest adRequest = new AdmobRequest.Builder()
                    .addNetworkExtrasBundle(FacebookAdapter.class, extras)
                    .build();
            adManager.loadAd(adRequest);
            adManager.setAdListener(new AdmobListener() {
                @Override
                public void onAdClosed() {
                    // Fetches the next ad as soon as one is closed, so a later confirmation on
                    // this screen can show another.
                    adManager.loadAd(new AdmobRequest.Builder().build());
                }

                @Override
                public void onAdLeftApplication() {
                    AnalyticsHelper.getInstance(SafeSettingActivity.this).logEvent("广告统计", "点击", "解除锁定全屏");
                }

                @Override
                public void onAdLoaded() {
                    AnalyticsHelper.getInstance(SafeSettingActivity.this).logEvent(
                            "广告统计", "请求", "请求成功");
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // Codes 0 to 3 each get their own analytics label; any other code logs nothing
                    // here but is still passed on to super.
                    switch (i) {
                        case 0:
                            AnalyticsHelper.getInstance(SafeSettingActivity.this).logEvent(
                                    "广告统计", "请求", "请求失败_内部错误");
                            break;
                        case 1:
                            AnalyticsHelper.getInstance(SafeSettingActivity.this).logEvent(
                                    "广告统计", "请求", "请求失败_请求无效");
                            break;
                        case 2:
                            AnalyticsHelper.getInstance(SafeSettingActivity.this).logEvent(
                                    "广告统计", "请求", "请求失败_网络问题");
                            break;
                        case 3:
                            AnalyticsHelper.getInstance(SafeSettingActivity.this).logEvent(
                                    "广告统计", "请求", "请求失败_缺少资源");
                            break;
                    }
                    super.onAdFailedToLoad(i);
                }
            });
        }
    }

    /**
     * Shows the ad only when all four conditions hold: the instance exists, an ad has loaded, the
     * user has no subscription and RateLimiter is not in its cooldown. Otherwise it does nothing
     * and logs nothing.
     */
    private void showAd() {
        if (adManager != null && adManager.isLoaded()
                && !MApp.getInstance().hasSubscription()
                && !RateLimiter.getInstance().isWithinCooldown()) {
            adManager.show();
            AnalyticsHelper.getInstance(SafeSettingActivity.this).logEvent(
                    "广告统计", "展示", "解除锁定全屏");
        }
    }

}
