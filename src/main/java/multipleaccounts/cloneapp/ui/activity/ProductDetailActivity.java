/*
 * Shows which premium plan is active, using the title from MApp, and offers an upgrade that
 * returns to ProductActivity. The plan is recognised by comparing that title with localised
 * strings: lifetime hides the upgrade button, while annual and everything else get separate page
 * events. subsType is passed through unchanged, so ProductActivity keeps the same launch type.
 */
package multipleaccounts.cloneapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.base.BaseActivity;

import ads.CommonUtils;
import ads.AnalyticsHelper;

/**
 * 当前高级版详情页
 */

public class ProductDetailActivity extends BaseActivity {
    TextView titleView;
    Button upgradeButton;
    String productTitle;
    private String subsType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        getWindow().setBackgroundDrawable(null);
        CommonUtils.setStatusBarColor(this, R.color.color_black);
        subsType = getIntent().getStringExtra("extra_subs_type");
        titleView = findViewById(R.id.tv_detail_title);
        upgradeButton = findViewById(R.id.btn_upgrade);
        productTitle = MApp.getInstance().getPremiumTitle();
        titleView.setText(productTitle);

        // Any title that matches neither the lifetime string nor the annual string is logged as
        // monthly.
        if (productTitle.equals(getString(R.string.lifetime_premium))) {
            upgradeButton.setVisibility(View.GONE);
            AnalyticsHelper.getInstance(this).logEvent("订阅优化统计", "页面访问", "终身高级版");
        } else {
            if (productTitle.equals(getString(R.string.annual_premium))) {
                AnalyticsHelper.getInstance(this).logEvent("订阅优化2", "页面访问", "年度高级版");
            } else {
                AnalyticsHelper.getInstance(this).logEvent("订阅优化2", "页面访问", "月度高级版");
            }

        }
    }

    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_upgrade:
                // Only non-lifetime titles reach this branch, because the button is hidden for
                // lifetime; the else label therefore covers monthly and any unrecognised title.
                if (productTitle.equals(getString(R.string.annual_premium))) {
                    AnalyticsHelper.getInstance(this).logEvent("年度高级版页", "点击", "升级");
                } else {
                    AnalyticsHelper.getInstance(this).logEvent("月度高级版页", "点击", "升级");
                }
                Intent intent = new Intent(this, ProductActivity.class);
                intent.putExtra("extra_subs_type", subsType);
                startActivity(intent);
                // ProductActivity also finishes after opening this page on a successful purchase,
                // so the two screens replace each other rather than stacking.
                finish();
                break;
            default:
                break;
        }
    }
}
