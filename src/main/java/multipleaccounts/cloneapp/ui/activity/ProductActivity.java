/*
 * Sells the premium upgrade as a monthly or yearly subscription or as a lifetime in-app product.
 * onCreate reads the subscription type and entry source from the intent, binds the views and
 * BillingManager, and preselects lifetime. When the type is "sub_ad", a BottomDialog is shown
 * first, and its upgrade button reuses the normal upgrade click. selectProduct keeps selectedSku
 * and billingType in step, and the upgrade click passes both to launchPurchase. onActivityResult
 * for request code 1001 either records the purchase and moves on to ProductDetailActivity, or
 * shows a failure dialog whose upgrade button replays the last click.
 */
package multipleaccounts.cloneapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.base.BaseActivity;
import multipleaccounts.cloneapp.utils.BottomDialog;

import org.json.JSONException;
import org.json.JSONObject;

import ads.ErrorLogger;
import ads.BillingManager;
import ads.BillPrefs;
import ads.ConfigPrefs;
import ads.CommonUtils;
import ads.AnalyticsHelper;
import ads.ToastUtils;
import ads.TaskRunner;
import ads.CommonDialog;

/**
 * 去广告付费页面 + 解锁高级版页面
 */
public class ProductActivity extends BaseActivity {
    private TextView monthlyPriceView, yearPriceView, lifetimePriceView;
    private Button upgradeButton;
    private TextView vipTagView;
    /**
     * The failure dialog's upgrade button replays this view, so a retry repeats the last action;
     * it is null until the first click, and onClickEvent returns early on null.
     */
    private View clickedView;      //最近一次点击的view
    private BottomDialog bottomDialog;
    private String subsType;
    /**
     * Always set through selectProduct, which updates billingType at the same time so the two
     * match when the purchase launches.
     */
    private String selectedSku = "vip_lifetime";      //默认选中终身版
    /**
     * The selectProduct("vip_lifetime") call in onCreate overwrites this with "inapp" before the
     * user can press upgrade.
     */
    private String billingType = "subs";
    private BillingManager billingHelper = null;
    private int purchaseResult = -1;
    private int fromSource = -1;        //进入来源：1 过期弹出，2 去广告
    /**
     * True while a purchase started from the sub_ad bottom dialog is in progress. It is cleared
     * when that dialog closes, when any product item is picked, after a success and on either
     * failure-dialog button, so only an upgrade made straight from the dialog logs the
     * dialog-specific result events.
     */
    private boolean isAdDialog = false;
    private int retryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        getWindow().setBackgroundDrawable(null);
        CommonUtils.setStatusBarColor(this, R.color.color_black);
        // Must be read before initViews, which decides from it whether to show the bottom dialog;
        // null means no dialog, and the non-ad analytics labels are used.
        subsType = getIntent().getStringExtra("extra_subs_type");
        // Only an intent without this extra counts as a direct visit; if the extra is present but
        // is neither 1 nor 2, no page event is logged at all.
        if (getIntent().hasExtra("extra_subs_from")) {
            fromSource = getIntent().getIntExtra("extra_subs_from", -1);
        } else {
            AnalyticsHelper.getInstance(this).logEvent("订阅优化统计", "页面统计", "主动访问订阅页");
        }
        initViews();
        initBilling();
        // Must run after initViews, because selectProduct writes to the price and tag views, which
        // stay null until they are bound.
        selectProduct("vip_lifetime");

        switch (fromSource) {
            case 1:
                AnalyticsHelper.getInstance(this).logEvent("订阅优化统计", "页面统计", "过期弹出的订阅页");
                break;
            case 2:
                AnalyticsHelper.getInstance(this).logEvent("订阅优化统计", "页面统计", "去广告的订阅页");
                break;
            default:
                break;
        }
    }

    /**
     * 绑定View
     */
    private void initViews() {
        monthlyPriceView = findViewById(R.id.tv_mon_ele);
        yearPriceView = findViewById(R.id.tv_year_ele);
        lifetimePriceView = findViewById(R.id.tv_life_ele);
        upgradeButton = findViewById(R.id.btn_upgrade);
        vipTagView = findViewById(R.id.tv_vip_tag);


        if (subsType != null) {
            // The dialog appears over this page. Its upgrade listener passes upgradeButton to
            // onClickEvent, so it buys whatever product is selected at that moment (lifetime
            // unless changed), and isAdDialog stays true through the purchase.
            if ("sub_ad".equals(subsType)) {
                isAdDialog = true;
                bottomDialog = new BottomDialog();
                bottomDialog.setOnUpgradeListener(new BottomDialog.OnUpgradeListener() {
                    @Override
                    public void onUpgrade(BottomDialog dialog, View view) {
                        ProductActivity.this.onClickEvent(upgradeButton);
                        dialog.dismiss();
                        AnalyticsHelper.getInstance(ProductActivity.this).logEvent("订阅3_去广告", "弹层订阅", "订阅弹层_升级");
                    }
                }).setOnCloseListener(new BottomDialog.OnCloseListener() {
                    @Override
                    public void onClose(BottomDialog dialog, View view) {
                        isAdDialog = false;
                        AnalyticsHelper.getInstance(ProductActivity.this).logEvent("订阅3_去广告", "弹层订阅", "订阅弹层_关闭");
                    }
                });
                bottomDialog.show(getSupportFragmentManager(), null);
                AnalyticsHelper.getInstance(this).logEvent("订阅3_去广告", "弹层订阅", "订阅弹层");
            }
        }
    }

    /**
     * 初始化Billing
     */
    private void initBilling() {
        billingHelper = BillingManager.getInstance();
        billingHelper.bind();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 处理点击事件
     *
     * @param view
     */
    public void onClickEvent(View view) {
        if (view == null) return;
        clickedView = view;
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rl_mon_item:         //选择月度
                isAdDialog = false;
                selectProduct("vip_monthly");
                AnalyticsHelper.getInstance(this).logEvent("订阅页", "点击", "月度");
                break;
            case R.id.rl_year_item:        //选择年度
                isAdDialog = false;
                selectProduct("vip_yearly");
                AnalyticsHelper.getInstance(this).logEvent("订阅页", "点击", "年度");
                break;
            case R.id.rl_life_item:        //选择终身
                isAdDialog = false;
                selectProduct("vip_lifetime");
                AnalyticsHelper.getInstance(this).logEvent("订阅页", "点击", "终身");
                break;
            case R.id.btn_upgrade:         //升级
                if (billingHelper != null) {
                    // The last argument is the current time formatted by CommonUtils. The returned
                    // code is reported, and code 3 also opens BillingManager's own failure dialog;
                    // this page's failure dialog comes only from onActivityResult.
                    purchaseResult = billingHelper.launchPurchase(this,
                            billingType, selectedSku, CommonUtils.formatDateTime(System.currentTimeMillis()));
                    billingHelper.reportSubsResult(purchaseResult);
                    if (purchaseResult == 3) {
                        billingHelper.showSubsFailDialog(this);
                    }
                } else {
                    ToastUtils.show(getString(R.string.billing_unavailable));
                }
                // The request event is logged for the selected product whether or not billing was
                // available.
                switch (selectedSku) {
                    case "vip_monthly":
                        AnalyticsHelper.getInstance(this).logEvent("订阅优化统计",
                                "版本订阅请求", "发起请求_月度");
                        break;
                    case "vip_yearly":
                        AnalyticsHelper.getInstance(this).logEvent("订阅优化统计",
                                "版本订阅请求", "发起请求_年度");
                        break;
                    case "vip_lifetime":
                        AnalyticsHelper.getInstance(this).logEvent("订阅优化统计",
                                "版本订阅请求", "发起请求_终度");
                        break;
                }
                break;
        }
    }

    /**
     * 选择产品
     */
    private void selectProduct(String sku) {
        // Shows only the chosen product's price view, sets the tag text and picks billingType:
        // "inapp" for lifetime, "subs" for monthly and yearly. An unknown key would still be
        // stored in selectedSku but would leave the views and billingType unchanged.
        selectedSku = sku;
        switch (sku) {
            case "vip_lifetime":
                monthlyPriceView.setVisibility(View.INVISIBLE);
                yearPriceView.setVisibility(View.INVISIBLE);
                lifetimePriceView.setVisibility(View.VISIBLE);
                billingType = "inapp";
                vipTagView.setText(R.string.lifetime);
                break;
            case "vip_monthly":
                monthlyPriceView.setVisibility(View.VISIBLE);
                yearPriceView.setVisibility(View.INVISIBLE);
                lifetimePriceView.setVisibility(View.INVISIBLE);
                billingType = "subs";
                vipTagView.setText(R.string.monthly);
                break;
            case "vip_yearly":
                monthlyPriceView.setVisibility(View.INVISIBLE);
                yearPriceView.setVisibility(View.VISIBLE);
                lifetimePriceView.setVisibility(View.INVISIBLE);
                billingType = "subs";
                vipTagView.setText(R.string.yearly);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is handled. A null data intent, or a result code other than
        // RESULT_OK, goes to showPurchaseFailDialog.
        if (requestCode == 1001) {
            if (data != null) {
                int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                if (resultCode == RESULT_OK) {
                    switch (selectedSku) {
                        case "vip_monthly":
                            AnalyticsHelper.getInstance(this).logEvent("订阅优化统计",
                                    "版本订阅结果", "订阅成功_月度");
                            break;
                        case "vip_yearly":
                            AnalyticsHelper.getInstance(this).logEvent("订阅优化统计",
                                    "版本订阅结果", "订阅成功_年度");
                            break;
                        case "vip_lifetime":
                            AnalyticsHelper.getInstance(this).logEvent("订阅优化统计",
                                    "版本订阅结果", "订阅成功_终度");
                            break;
                    }
                    if (isAdDialog) {
                        AnalyticsHelper.getInstance(this).logEvent("订阅3_去广告", "弹层订阅", "订阅成功_ad1.1");
                    } else {
                        switch (fromSource) {
                            case 1:
                                AnalyticsHelper.getInstance(this).logEvent("订阅3_多开", "进入提示1.2", "订阅成功_multi1.2");
                                break;
                            case 2:
                                AnalyticsHelper.getInstance(this).logEvent("订阅3_去广告", "页面订阅", "订阅成功_ad1.2");
                                break;
                            default:
                                break;
                        }
                    }
                    // Unlike the isAdDialog branch above, this split depends only on the launch
                    // extra, so an ad-type page whose dialog was closed still logs the ad label.
                    if ("sub_ad".equals(subsType)) {
                        AnalyticsHelper.getInstance(this).logEvent("订阅", "结果", "订阅成功_ad");
                    } else {
                        AnalyticsHelper.getInstance(this).logEvent("订阅", "结果", "订阅成功_multi");
                    }
                    //记录订阅状态类型
                    BillPrefs.setSubType(this, subsType);
                    // The purchase JSON must contain productId. A parse error or a missing key
                    // throws JSONException, which is reported and handled as a failure, even
                    // though the result was OK and the sub type has already been saved.
                    try {
                        isAdDialog = false;
                        JSONObject jo = new JSONObject(purchaseData);
                        String sku = jo.getString("productId");
                        ToastUtils.show(String.format(getString(R.string.success_to_buy_product), sku));
                        //记录订阅时间
                        ConfigPrefs.setVipSubsTime(this, System.currentTimeMillis());
                        BillPrefs.setVipSubsDuration(this, System.currentTimeMillis());
                        //刷新本地数据
                        TaskRunner.getInstance().when(() -> {
                            // Purchases are re-queried off the main thread using the billingType
                            // of the product just bought. The detail page opens, and this page
                            // finishes, only after that query completes; its result is not used
                            // here.
                            return billingHelper.queryPurchases(billingType);
                        }).done(purchases -> {
                            Intent intent = new Intent(this, ProductDetailActivity.class);
                            intent.putExtra("extra_subs_type", subsType);
                            startActivity(intent);
                            finish();
                        });
                    } catch (JSONException e) {
                        ErrorLogger.report(e);
                        showPurchaseFailDialog();
                    }
                } else {
                    showPurchaseFailDialog();
                }
            } else {
                showPurchaseFailDialog();
            }
        }
    }

    private void showPurchaseFailDialog() {
        // The daily failure counter goes up each time this dialog is built, including when a retry
        // fails again.
        BillPrefs.incrementSubFailToday(this);
        CommonDialog commonDialog = new CommonDialog(this, R.style.Custom_dialog);
        String title;
        String subtitle;
        if ("sub_ad".equals(subsType)) {
            title = getString(R.string.dlg_subs_fail_title);
            subtitle = getString(R.string.dlg_subs_fail_content_2);
            AnalyticsHelper.getInstance(this).logEvent("订阅", "结果", "订阅失败_ad");
        } else {
            title = getString(R.string.dlg_upgrade_failed);
            subtitle = getString(R.string.dlg_subs_fail_content);
            AnalyticsHelper.getInstance(this).logEvent("订阅", "结果", "订阅失败_multi");
        }
        commonDialog.setDialogTitle(title)
                .setContent(subtitle)
                .setPositiveText(getString(R.string.upgrade))
                .setNegativeText(getString(R.string.dlg_not_not))
                .setNegativeListener((dialog, view) -> {
                    //cancel
                    isAdDialog = false;
                    AnalyticsHelper.getInstance(this).logEvent("订阅页", "订阅失败提示", "否");
                })
                .setPositiveListener((dialog, view) -> {
                    //升级
                    if (isAdDialog) {
                        AnalyticsHelper.getInstance(this).logEvent("订阅3_去广告", "弹层订阅", "升级失败弹窗1.1_升级");
                    } else {
                        switch (fromSource) {
                            case 1:
                                AnalyticsHelper.getInstance(this).logEvent("订阅3_多开", "进入提示1.2", "升级失败弹窗1.2_升级");
                                break;
                            case 2:
                                AnalyticsHelper.getInstance(this).logEvent("订阅3_去广告", "页面订阅", "升级失败弹窗1.2_升级");
                                break;
                            default:
                                break;
                        }
                    }
                    isAdDialog = false;
                    // Replays the last clicked view. After a failed upgrade that view is
                    // upgradeButton, so a new purchase starts with the same selectedSku and
                    // billingType. isAdDialog was cleared just before, so a successful retry logs
                    // the page-source events rather than the ad-dialog one.
                    onClickEvent(clickedView);
                    dialog.dismiss();
                }).build();
        commonDialog.show();
        // This shown-event reads isAdDialog after show() but before any button is pressed, so it
        // still reflects how the failed purchase was started.
        if (isAdDialog) {
            AnalyticsHelper.getInstance(this).logEvent("订阅3_去广告", "弹层订阅", "升级失败弹窗1.1");
        } else {
            switch (fromSource) {
                case 1:
                    AnalyticsHelper.getInstance(this).logEvent("订阅3_多开", "进入提示1.2", "升级失败弹窗1.2");
                    break;
                case 2:
                    AnalyticsHelper.getInstance(this).logEvent("订阅3_去广告", "页面订阅", "升级失败弹窗1.2");
                    break;
                default:
                    break;
            }
        }

        switch (selectedSku) {
            case "vip_monthly":
                AnalyticsHelper.getInstance(this).logEvent("订阅优化统计",
                        "版本订阅结果", "订阅失败_月度");
                break;
            case "vip_yearly":
                AnalyticsHelper.getInstance(this).logEvent("订阅优化统计",
                        "版本订阅结果", "订阅失败_年度");
                break;
            case "vip_lifetime":
                AnalyticsHelper.getInstance(this).logEvent("订阅优化统计",
                        "版本订阅结果", "订阅失败_终度");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        isAdDialog = false;
        super.onDestroy();
    }
}
