/*
 * Shows how often apps and clones were opened, plus up to five entries with nonzero counts, then
 * returns to the home screen on close, back, or 2 seconds after each resume. When started with the
 * "extra_finish_app" extra by a non-subscriber, it first tries to show an interstitial, counting
 * shows and closes through a listener. Otherwise it clears the Pisces package cache if the engine
 * is running. The handler and finishRunnable are shared by onResume, onPause and goHome, which
 * keep at most one auto-return pending.
 */
package multipleaccounts.cloneapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.xd.pisces.client.core.Pisces;

import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.adapter.StatisticsAdapter;
import multipleaccounts.cloneapp.base.BaseActivity;

import ads.AdManager3;
import ads.AdManager2;
import ads.AnalyticsHelper;
import ads.CommonUtils;
import ads.TaskRunner;
import ads.ConfigPrefs;
import ads.AppListManager;
import ads.PiscesManager;

public class StatisticsActivity extends BaseActivity {

    private TextView countText;
    private RecyclerView recyclerView;
    private ImageButton closeButton;
    private StatisticsAdapter adapter;
    private boolean finishApp = false;

    /**
     * Looper.myLooper() is read during construction, which for a framework-created activity is the
     * main thread, so finishRunnable runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            goHome();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        AnalyticsHelper.getInstance(this).logEvent("页面访问", "屏幕浏览", "统计界面");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        initViews();
        handleFinishIntent();
    }

    private void initViews() {
        countText = findViewById(R.id.tv_count);
        recyclerView = findViewById(R.id.rv_list);
        closeButton = findViewById(R.id.ib_close);
        // The shown total is the sum of the two stored counters, for example 12 app opens plus 30
        // clone opens shows 42.
        countText.setText(String.valueOf(ConfigPrefs.getAppOpenTotalCount(this)+ConfigPrefs.getPiscesOpenCount(this)));
        recyclerView.setLayoutManager(new LinearLayoutManager(StatisticsActivity.this));
        adapter = new StatisticsAdapter(this);
        recyclerView.setAdapter(adapter);
        loadData();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
    }

    private void loadData() {
        // The list is built on a background task and applied in done; 8 items are cut to the first
        // 5, 3 items are shown as-is, and an empty result hides the list.
        TaskRunner.getInstance().when(() -> {
            return AppListManager.getInstance().getNonZeroItems(this);
        }).done(data -> {
           if (data.size()>0) {
                if (data.size()>5) {
                    adapter.setItems(data.subList(0,5));
                } else {
                    adapter.setItems(data);
                }
               if (recyclerView!=null){
                   recyclerView.setVisibility(View.VISIBLE);
               }
            } else {
               if (recyclerView!=null){
                   recyclerView.setVisibility(View.GONE);
               }
            }
        });
    }

    private void handleFinishIntent() {
        Intent intent = getIntent();
        // A missing extra defaults to false, which takes the cache-clearing branch below.
        finishApp = intent.getBooleanExtra("extra_finish_app", false);
        if (finishApp && !MApp.getInstance().hasSubscription()) {
            // The listener is set before showAd so that onAdShown can increment the daily show
            // count; it removes itself in onAdClosed and is also cleared in onDestroy.
            AdManager2.getInstance().setInterstitialListener(new AdManager2.InterstitialListener() {
                @Override public void onAdLoaded() {}

                @Override public void onAdLoadFailed(int reason) {}

                @Override public void onAdShown() {
                    AdManager3.incrementDailyShowCount(StatisticsActivity.this);
                }

                @Override public void onShowFailed(String reason) {}

                @Override public void onAdClicked() {
                    if (finishApp) {
                        AnalyticsHelper.getInstance(StatisticsActivity.this).logEvent("广告统计", "点击", "退出应用全屏");
                    } else {
                        AnalyticsHelper.getInstance(StatisticsActivity.this).logEvent("广告统计", "点击", "退出分身全屏");
                    }
                }

                @Override public void onAdClosed() {
                    AdManager2.getInstance().setInterstitialListener(null);
                    AdManager3.incrementAdCloseCount(StatisticsActivity.this);
                }
            });
            boolean showed = AdManager2.getInstance().showAd();
            // When no ad was shown, "type_close_pisces" counts a clone's close and
            // "type_home_finish" the app's quit. At most one type gets its daily count updated and
            // its miss logged with isShow:false.
            if (!showed) {
                // Each branch checks shouldShowAd before updating its count, so a type whose limit
                // already blocks it gets neither an update nor a log entry.
                if (!finishApp && AdManager3.shouldShowAd(this, "type_close_pisces")) {
                    AdManager3.updateDailyCount(this, "type_close_pisces", false);
                    AnalyticsHelper.getInstance(this)
                             .logEvent("广告统计", "展示", "ad:退出分身全屏 FastShow:" + CommonUtils.isRepeatFlag() + " isLoad:" + AdManager2.getInstance().hasLoadedAd() + " vip:" + MApp.getInstance().hasSubscription() + " isShow:false");
                } else if (finishApp && AdManager3.shouldShowAd(this, "type_home_finish")) {
                    AdManager3.updateDailyCount(this, "type_home_finish", false);
                    AnalyticsHelper.getInstance(this)
                             .logEvent("广告统计", "展示", "ad:退出应用全屏 FastShow:" + CommonUtils.isRepeatFlag() + " isLoad:" + AdManager2.getInstance().hasLoadedAd() + " vip:" + MApp.getInstance().hasSubscription() + " isShow:false");
                }
            }
        } else if (Pisces.get().isEngineLaunched()) {
            PiscesManager.getInstance().clearPackageCache();
        }
    }

    /**
     * Removes any pending auto-return first, so a close or back press cannot start HomeActivity a
     * second time when the timer fires.
     */
    void goHome() {
        if (finishRunnable != null) {
            handler.removeCallbacks(finishRunnable);
        }
        finish();
        HomeActivity.start(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (finishRunnable != null) {
            handler.removeCallbacks(finishRunnable);
        }
        // Removing before posting keeps a single pending callback, so each resume restarts the
        // full 2000 ms countdown instead of stacking timers.
        handler.postDelayed(finishRunnable, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The auto-return waits while the screen is away; onResume posts it again.
        handler.removeCallbacks(finishRunnable);
    }

    @Override
    public void onBackPressed() {
        goHome();
    }

    @Override
    protected void onDestroy() {
        // The listener is an inner class that holds this activity, so it is cleared here when
        // finishApp registered it.
        if (finishApp) {
            AdManager2.getInstance().setInterstitialListener(null);
        }
        super.onDestroy();
        // Batmobi ads are destroyed on every exit from this screen, whatever the extra was.
        AdManager2.getInstance().destroyBatmobi();
    }
}
