/*
 * Shows the trial's remaining hours, derived from a 24-hour limit, and offers an upgrade. The
 * upgrade button logs the click and opens ProductActivity for the "sub_multi" subscription.
 */
package multipleaccounts.cloneapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.base.BaseActivity;

import ads.AnalyticsHelper;
import ads.CommonUtils;

/**
 * 试用版界面
 */
public class TrialActivity extends BaseActivity {

    TextView timeLeftText;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial);
        getWindow().setBackgroundDrawable(null);
        CommonUtils.setStatusBarColor(this, R.color.color_black);
        timeLeftText = findViewById(R.id.tv_trial_time_left);
        // The value from clampRemaining, given 24, fills the d_hours format string.
        int i = CommonUtils.clampRemaining(this, 24);
        timeLeftText.setText(String.format(getString(R.string.d_hours), i));
        AnalyticsHelper.getInstance(this).logEvent("订阅优化2","页面访问", "试用版页");
    }

    /**
     * Both buttons finish this screen, so backing out of ProductActivity after an upgrade tap does
     * not return here.
     */
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.btn_trial_back:
                finish();
                break;
            case R.id.btn_trial_upgrade:
                AnalyticsHelper.getInstance(TrialActivity.this).logEvent("试用版页", "点击", "升级");
                Intent intent = new Intent(this, ProductActivity.class);
                intent.putExtra("extra_subs_type", "sub_multi");
                startActivity(intent);
                finish();
                break;
        }
    }
}
