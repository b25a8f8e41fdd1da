/*
 * Runs an intro ViewPager with a start button that opens RecommendActivity and closes this screen.
 * Page changes reset the button text and log a screen view only when the first page is selected.
 * Back opens an exit dialog built like the recommend screen's. The page shown when the dialog
 * opens decides whether its show, continue and exit events are logged; only page 0 logs them. Exit
 * opens StatisticsActivity with a finish flag, and onPause dismisses any dialog still open.
 */
package multipleaccounts.cloneapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.adapter.GuidePagerAdapter;
import multipleaccounts.cloneapp.base.BaseActivity;

import ads.AdManager2;
import ads.AnalyticsHelper;
import ads.CommonDialog;

public class RecommendGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    ViewPager guidePager;
    Button startButton;

    private GuidePagerAdapter pagerAdapter;
    CommonDialog exitDialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_guide);
        initView();
    }

    private void initView(){
        AnalyticsHelper.getInstance(this).logEvent("页面访问", "屏幕浏览","介绍页1");
        guidePager = findViewById(R.id.vp_guide);
        startButton = findViewById(R.id.btn_start);
        // The pager adapter uses this activity's support FragmentManager, so its pages are
        // fragments.
        pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager());
        // Keeps up to two pages on each side of the current one alive, so swiping among nearby
        // pages does not recreate their fragments.
        guidePager.setOffscreenPageLimit(2);
        guidePager.setAdapter(pagerAdapter);
        guidePager.addOnPageChangeListener(this);
        startButton.setText(R.string.start);
        // Start goes straight to the recommend list and finishes, so back from there does not
        // return to this intro.
        startButton.setOnClickListener(v -> {
            AnalyticsHelper.getInstance(RecommendGuideActivity.this).logEvent("介绍页1", "点击", "开始");
            startActivity(new Intent(this,RecommendActivity.class));
            finish();
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only page 0 changes anything; selecting another page leaves the button text and logging
        // as they were.
        if (position == 0){
            startButton.setText(R.string.start);
            AnalyticsHelper.getInstance(this).logEvent("页面访问", "屏幕浏览","介绍页1");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void showExitDialog(){
        // Read once when the dialog opens. The listeners below use this captured value even if the
        // pager moves while the dialog is up.
        final int currPosition = guidePager.getCurrentItem();

        exitDialog = new CommonDialog(this,R.style.Custom_dialog);
        exitDialog.setTitle(getString(R.string.dlg_guide_title))
                .setMessage(getString(R.string.dlg_recommend_msg))
                .setPositiveButton(getString(R.string.dlg_continue))
                .setNegativeButton(getString(R.string.dlg_exit))
                .setPositiveListener((dialog, v) -> {
                    dialog.dismiss();
                    // Only page 0 has a continue event; other pages just close the dialog.
                    switch (currPosition) {
                        case 0:
                            AnalyticsHelper.getInstance(this).logEvent("介绍页1","退出弹窗","继续");
                            break;

                        default:
                            break;
                    }
                })
                .setNegativeListener((dialog, which) -> {
                    switch (currPosition) {
                        case 0:
                            AnalyticsHelper.getInstance(this).logEvent("介绍页1","退出弹窗","退出");
                            break;

                        default:
                            break;
                    }
                    // This ad event is logged on every exit, whatever page was current.
                    AnalyticsHelper.getInstance(this).logEvent("广告统计", "展示", "ad:退出应用全屏" + " FastShow:" + false + " isLoad:" + AdManager2.getInstance().hasLoadedAd() + " isShow:" + true + " vip:" + MApp.getInstance().hasSubscription());
                    Intent intent = new Intent(this, StatisticsActivity.class);
                    intent.putExtra("extra_finish_app", true);
                    // This activity is not finished here; the dialog is dismissed by onPause once
                    // StatisticsActivity covers this screen.
                    startActivity(intent);
                })
                .build();
        exitDialog.show();

        // The show event is likewise logged for page 0 only.
        switch (currPosition) {
            case 0:
                AnalyticsHelper.getInstance(this).logEvent("介绍页1","退出弹窗","展示");
                break;

            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        if (exitDialog != null){
            exitDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back only opens the dialog.
        showExitDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
