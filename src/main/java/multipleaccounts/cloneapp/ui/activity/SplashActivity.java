/*
 * Shows a splash screen while background tasks start the clone engine and load ads, then opens the
 * gesture-lock setup, a recommendation screen or the home screen. onCreate records the install
 * date once, preloads interstitial and rewarded ads for non-subscribers, shows the version, then
 * calls initAd and navigateNext. The adClicked field is shared by the splash ad listener, the done
 * callback in navigateNext and onResume. A click hands routing to onResume for when the user comes
 * back. Either routing path starts the next screen and then finishes this one.
 */
package multipleaccounts.cloneapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xd.daemon.DaemonEnv;
import com.xd.pisces.client.core.Pisces;
import com.xdragon.xadsdk.model.AdInfo;
import com.xdragon.xadsdk.ui.view.SplashAdView;

import jonathanfinerty.once.Once;

import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.base.BaseActivity;
import multipleaccounts.cloneapp.service.TempService;

import ads.AdManager3;
import ads.AdListener;
import ads.AdManager;
import ads.AdManager2;
import ads.AppLockPrefs;
import ads.CommonUtils;
import ads.AnalyticsHelper;
import ads.TaskRunner;
import ads.NotificationHelper2;
import ads.AppListManager;
import ads.ConfigManager;

public class SplashActivity extends BaseActivity {

  TextView versionText;
  private ImageView defaultImage;
  private SplashAdView adView;
  private boolean adClicked = false;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    versionText = findViewById(R.id.tv_version);
    defaultImage = findViewById(R.id.iv_splash_default);
    // The first launch of this install saves the install date and marks "show_guide" done, so
    // later launches skip this step.
    if(!Once.beenDone(Once.THIS_APP_INSTALL, "show_guide")){
      AdManager3.saveInstallDate(SplashActivity.this);
      Once.markDone("show_guide");
    }
    // Interstitial preloading runs only for non-subscribers whose daily show count is not exactly
    // 20.
    if (!MApp.getInstance().hasSubscription() && AdManager3.getDailyShowCount(this) != 20) {
      AdManager2.getInstance().preloadAds(this);
      AdManager2.getInstance().loadBatmobi();
      AdManager2.getInstance().loadMintegral(this);
    }
    // The reward screen's video is loaded here too; the interstitials' daily cap does not apply to it.
    if (!MApp.getInstance().hasSubscription()) {
      AdManager2.getInstance().initRewardedVideo(MApp.getAppContext());
    }
    MApp.getInstance().setPendingRestart(true);
    String versionName = CommonUtils.getVersionName(this);
    versionText.setText("v" + versionName);
    initAd();
    navigateNext();
  }

  /**
   * Ad data is seeded on a background task, and "init_ad_data" is marked only in the done
   * callback, so seeding runs again on the next launch until that callback has run once.
   */
  private void initAd() {
    if (!Once.beenDone("init_ad_data")) {
      TaskRunner.getInstance().when(() -> {
        AdManager.getInstance().init(this);
        AdManager.getInstance().seedDefaultAds();
      }).done(r -> {
        Once.markDone("init_ad_data");
      });
    }

    adView = findViewById(R.id.splash_ad);
    // Subscribers get no splash ad and keep the default image; for others the image is swapped for
    // the ad view only when onAdReady fires.
    if (!MApp.getInstance().hasSubscription()) {
      AdManager.getInstance().showSplashAd(adView, new AdListener() {
        @Override public void onAdClicked(AdInfo info) {
          adClicked = true;
          // Click and show events are labelled by the ad's app name: "AppHider" and "SecretPhoto"
          // get their own labels and any other name is logged as HideApps.
          if ("AppHider".equals(info.getAppName())) {
            AnalyticsHelper.getInstance(SplashActivity.this).logEvent("互推统计", "AppHider_splash", "点击");
          } else if ("SecretPhoto".equals(info.getAppName())) {
            AnalyticsHelper.getInstance(SplashActivity.this).logEvent("互推统计", "Hidephotos_splash", "点击");
          } else {
            AnalyticsHelper.getInstance(SplashActivity.this).logEvent("互推统计", "HideApps_splash", "点击");
          }
        }

        @Override public void onAdReady(AdInfo info) {
          defaultImage.setVisibility(View.GONE);
          adView.setVisibility(View.VISIBLE);
          if ("AppHider".equals(info.getAppName())) {
            AnalyticsHelper.getInstance(SplashActivity.this).logEvent("互推统计", "AppHider_splash", "展示");
          } else if ("SecretPhoto".equals(info.getAppName())) {
            AnalyticsHelper.getInstance(SplashActivity.this).logEvent("互推统计", "Hidephotos_splash", "展示");

          } else {
            AnalyticsHelper.getInstance(SplashActivity.this).logEvent("互推统计", "HideApps_splash", "展示");
          }
        }
      });
    }
  }

  private void navigateNext() {
    // This first task is fire-and-forget: routing does not wait for the ad init or config fetch.
    TaskRunner.getInstance().when(() -> {
      AdManager.getInstance().init(MApp.getAppContext());
      ConfigManager.getInstance().fetchConfig();
    });
    // Start time for the slow-start report in done, taken before the background work is posted.
    long current = System.currentTimeMillis();
    // Wait engine ready
    TaskRunner.getInstance().when(() -> {
      long start = System.currentTimeMillis();
      waitForEngine2();
      AppListManager.getInstance().syncMultiInfo();
      long end = System.currentTimeMillis();
      long enginetime = end - start;
      if(Once.beenDone(Once.THIS_APP_INSTALL, "show_guide")) {
        if (!AdManager2.isInterstitialLoaded()) {
          int i = 0;
          // Give the interstitial ad between 5 and 8 seconds to load
          while (i < 8 && (!AdManager2.isInterstitialLoaded() || i < 5)) {
            if (AdManager2.isInterstitialLoaded() && (!AdManager2.isInterstitialLoaded() || i >= 5)) {
              continue;
            }
            TaskRunner.sleep(1000);
            i++;
          }
        }
      }else {
        // Pads startup to at least 2000 ms: an engine wait of 600 ms sleeps 1400 ms more, and a
        // wait of 2000 ms or more sleeps not at all.
        long sleepTime = (2000 - enginetime);
        if (sleepTime > 0) {
          TaskRunner.sleep(sleepTime);
        }
      }
    }).done(r -> {
      NotificationHelper2.updateNotification(SplashActivity.this);
      // The formatted current date is used as a Once tag, so ad counts reset on the first
      // completed splash of each date.
      if (!Once.beenDone(CommonUtils.formatDate(System.currentTimeMillis()))) {
        AdManager3.resetAdCounts(this);
        Once.markDone(CommonUtils.formatDate(System.currentTimeMillis()));
      }
      long end = System.currentTimeMillis();
      long timeMillis = end - current;
      // Only waits over 3000 ms are reported, in whole seconds: 4700 ms logs "MultiChat_4".
      if(timeMillis > 3000){
        AnalyticsHelper.getInstance(this).logEvent("异常统计","启动等待时间过长","MultiChat_" + (int)(timeMillis / 1000));
      }
      // After an ad click the splash stays open, and routing happens in onResume when the user
      // comes back; a splash that onResume already routed and finished does not route again.
      if (!adClicked && !isFinishing()) {
        // Routing order is lock state first, then the recommend guide or recommend screen until
        // "show_recommend" is done, else home; onResume repeats this chain, so change both
        // together.
        if (AppLockPrefs.isMasterLockState(this)) {
          startActivity(new Intent(this, CreateGestureActivity.class));
        } else if(!Once.beenDone("show_recommend")){
          if(!Once.beenDone("show_recommend_guide")){
            startActivity(new Intent(this,RecommendGuideActivity.class));
          }else {
            startActivity(new Intent(this,RecommendActivity.class));
          }
        }else{
          startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
      }
    });
  }

  @Override protected void onResume() {
    // TempService is started through DaemonEnv on every resume, before super.onResume.
    DaemonEnv.startServiceMayBind(TempService.class);
    super.onResume();
    // adClicked is false on the first resume, so this only routes when the user returns after
    // tapping the splash ad.
    if (adClicked) {
      if (AppLockPrefs.isMasterLockState(this)) {
        startActivity(new Intent(this, CreateGestureActivity.class));
      } else if(!Once.beenDone("show_recommend")){
        if(!Once.beenDone("show_recommend_guide")){
          startActivity(new Intent(this,RecommendGuideActivity.class));
        }else {
          startActivity(new Intent(this,RecommendActivity.class));
        }
      }else{
        startActivity(new Intent(this, HomeActivity.class));
      }
      finish();
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    adClicked = false;
  }

  @Override protected void onStop() {
    super.onStop();
  }

  /**
   * Blocks the calling background thread until the Pisces engine reports it is launched, then
   * calls getUserIdMap without using its result.
   */
  private void waitForEngine2() {
    if (!Pisces.get().isEngineLaunched()) {
      Pisces.get().waitForEngine();
    }
    AppListManager.getInstance().getUserIdMap();
  }
}
