/*
 * Presents a screen that sends the user to system pages for auto-start, battery whitelisting and
 * notification access. In onCreate the first two buttons start disabled, and a background
 * TaskRunner job asks BatteryWrapper which settings targets are available. Each matching wrapper
 * enables its button and stores its intent for onClickEvent. onResume re-checks notification
 * access and the auto-start label every time the screen returns, so changes made in system
 * settings show up.
 */
package multipleaccounts.cloneapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jonathanfinerty.once.Once;

import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.base.BaseActivity;

import ads.BatteryWrapper;
import ads.AnalyticsHelper;
import ads.Logger;
import ads.NotificationHelper2;
import ads.TaskRunner;

public class PermissionActivity extends BaseActivity {
    public static final String TAG = "PermissionActivity";
    Button autoStartButton;
    Button powerWhitelistButton;
    Button notificationButton;
    TextView titleView;
    private Intent powerWhitelistIntent;
    private Intent autoStartIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        initViews();
        titleView.setText(R.string.permission_settings);
        // Both buttons stay disabled until the background lookup finds a matching wrapper, so the
        // click handler is not reached while the stored intent is still null.
        powerWhitelistButton.setEnabled(false);
        autoStartButton.setEnabled(false);

        // 1002: 省电白名单, 1001: 自启动
        TaskRunner.getInstance().when(() -> {
            return BatteryWrapper.getAvailableWrappers(this);
        }).done(wrappers -> {
            // Wrappers of any other type are ignored; if two wrappers share a type, the intent of
            // the later one is kept.
            for (BatteryWrapper wrapper : wrappers) {
                if (wrapper.getType() == 1002) {
                    powerWhitelistButton.setEnabled(true);
                    powerWhitelistIntent = wrapper.getIntent();
                    AnalyticsHelper.getInstance(this).logEvent("权限页", "省电白名单", "显示");
                } else {
                    if (wrapper.getType() == 1001) {
                        autoStartIntent = wrapper.getIntent();
                        autoStartButton.setEnabled(true);
                        AnalyticsHelper.getInstance(this).logEvent("权限页", "自启动", "显示");
                    }
                }
            }
        });
    }

    private void initViews() {
        autoStartButton = findViewById(R.id.btn_enable_1);
        powerWhitelistButton = findViewById(R.id.btn_enable_2);
        notificationButton = findViewById(R.id.btn_enable_3);
        titleView = findViewById(R.id.action_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume rather than once, because the user may grant or revoke
        // notification access in system settings and then come back; the button is enabled only
        // while notifications are off.
        if (!NotificationHelper2.isNotificationEnabled()) {
            notificationButton.setEnabled(true);
            AnalyticsHelper.getInstance(this).logEvent("权限页", "通知", "显示");
        } else {
            notificationButton.setEnabled(false);
        }
        // After the first auto-start tap, which the click handler marks with Once, the label
        // changes from enable to next; the enabled state itself is left as onCreate set it.
        if (Once.beenDone("had_click_auto_start"))
            autoStartButton.setText(R.string.next);
        else
            autoStartButton.setText(R.string.enable);

    }

    /**
     * Dispatches on view id. The auto-start case leaves its button enabled and only marks the Once
     * flag. The whitelist and notification cases disable their buttons after opening settings, and
     * onResume re-enables the notification button if access is still off.
     */
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.btn_enable_1:
                Logger.log(TAG, "--Component---: " + autoStartIntent.getComponent());
                BatteryWrapper.startSafely(this, autoStartIntent);
                Once.markDone("had_click_auto_start");
                AnalyticsHelper.getInstance(this).logEvent("权限页", "自启动", "点击开启");
                NotificationHelper2.showSettingGuide(this);
                break;
            case R.id.btn_enable_2:
                BatteryWrapper.startSafely(this, powerWhitelistIntent);
                powerWhitelistButton.setEnabled(false);
                AnalyticsHelper.getInstance(this).logEvent("权限页", "省电白名单", "点击开启");
                NotificationHelper2.showSettingGuide(this);
                break;
            case R.id.btn_enable_3:
                NotificationHelper2.openNotificationSettings(this);
                notificationButton.setEnabled(false);
                AnalyticsHelper.getInstance(this).logEvent("权限页", "通知", "点击开启");
                break;
            case R.id.iv_left_icon:
                finish();
                break;
        }
    }
}
