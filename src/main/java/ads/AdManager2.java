/*
 * Manages interstitial and rewarded-video ads through one shared instance. It loads interstitials
 * from three networks: a list of AdMob units, one Batmobi ad and one Mintegral video. It also
 * loads a single AdMob rewarded video. Each network's callbacks update shared loaded-state fields,
 * start retries or reloads after close, record analytics events, and forward to the registered
 * InterstitialListener or RewardedListener. showAd uses the priority list and country list held by
 * AdManager3 to pick which loaded ad to show.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.facebook.FacebookAdapter;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.ixvilin.AdError;
import com.ixvilin.IAdListener;
import com.ixvilin.OcaAdBuild;
import com.ixvilin.OcaAdType;
import com.ixvilin.OcaInterstitial;
import com.ixvilin.OcaLib;

import java.util.ArrayList;
import java.util.List;

import multipleaccounts.cloneapp.MApp;

public class AdManager2 {

    /**
     * One AdmobInterstitial per unit id, built by the first preloadAds call and reused by later
     * calls. It is static, so it outlives and is shared beyond any single instance.
     */
    private static List<AdmobInterstitial> admobAds = new ArrayList<>();
    /**
     * Set true by any network's load callback or by finding an already loaded ad, and cleared only
     * by preloadAds. It means some ad has loaded since the last preload, not that one is ready
     * now.
     */
    private static boolean interstitialLoaded;
    /**
     * Retry counter shared by every AdMob unit, so a failure on any unit counts toward the same
     * limit. Only preloadAds resets it.
     */
    private static int admobFailCount;
    /**
     * Public and static so other code can reach the rewarded ad; it stays null until
     * initRewardedVideo runs.
     */
    public static RewardedVideoAd rewardedVideoAd;
    /**
     * True only between Mintegral's video-load success and the next show, close, click, show
     * failure or load failure.
     */
    private static boolean mintegralVideoLoaded;
    /**
     * The order here is the order in which units are created and loaded, and in which showAd,
     * showFallback and hasLoadedAd check them.
     */
    private String[] admobUnitIds = new String[]{
            "ADMOB_INTERSTITIAL_UNIT_ID_1",
            "ADMOB_INTERSTITIAL_UNIT_ID_2",
            "ADMOB_INTERSTITIAL_UNIT_ID_3",
            "ADMOB_INTERSTITIAL_UNIT_ID_4",
            "ADMOB_INTERSTITIAL_UNIT_ID_5",
    };
    private OcaInterstitial batmobiInterstitial;
    private InterstitialListener interstitialListener;
    private RewardedListener rewardedListener;
    private MTGInterstitialVideoHandler mintegralHandler;
    /**
     * Counts Batmobi load failures since the last successful load, which resets it to zero.
     */
    private int batmobiFailCount = 0;

    /**
     * Built when the singleton is constructed, so the app context must exist before the first
     * getInstance call. Each loadBatmobi call builds a fresh request from this builder.
     */
    private OcaAdBuild.Builder batmobiAdBuilder = new OcaAdBuild.Builder(MApp.getAppContext(), "BATMOBI_APP_KEY",
            OcaAdType.INTERSTITIAL_320X480.getType(), new IAdListener() {
        @Override
        public void onAdLoadFinish(Object ad) {
            // Only an OcaInterstitial result is stored and counts as loaded, but the listener is
            // told onAdLoaded either way.
            if (ad instanceof OcaInterstitial) {
                batmobiInterstitial = (OcaInterstitial) ad;
                interstitialLoaded = true;
                batmobiFailCount = 0;
                AnalyticsHelper.getInstance(MApp.getAppContext()).logEvent("广告统计", "请求", "BatMobi请求成功");
            }
            if (interstitialListener != null) {
                interstitialListener.onAdLoaded();
            }
        }

        @Override
        public void onAdError(AdError error) {
            // Failures one to three each trigger another load; the fourth and later do not, until
            // a success resets the counter. Every failure is also added to AdManager3's stored
            // count, which loadBatmobi checks before requesting.
            if (batmobiFailCount < 3) {
                loadBatmobi();
            }
            batmobiFailCount++;
            if (interstitialListener != null) {
                interstitialListener.onAdLoadFailed(error.getErrorCode());
            }
            AdManager3.incrementLoadFailCount(MApp.getAppContext(), "batmobi");
            AnalyticsHelper.getInstance(MApp.getAppContext()).logEvent("广告统计", "请求", "BatMobi请求失败_" + error.getMsg());
        }

        @Override
        public void onAdShowed() {
            if (interstitialListener != null) {
                interstitialListener.onAdShown();
            }
            AnalyticsHelper.getInstance(MApp.getAppContext()).logEvent("广告统计", "展示", "BatMobi广告展示");
        }

        @Override
        public void onAdClosed() {
            if (interstitialListener != null) {
                interstitialListener.onAdClosed();
            }
            AnalyticsHelper.getInstance(MApp.getAppContext()).logEvent("广告统计", "请求", "BatMobi广告关闭");
            // Clears the shown ad before requesting a new one, so showAd and hasLoadedAd stop
            // treating it as available.
            batmobiInterstitial = null;
            loadBatmobi();

        }

        @Override
        public void onAdClicked() {
            if (interstitialListener != null) {
                interstitialListener.onAdClicked();
            }
            AnalyticsHelper.getInstance(MApp.getAppContext()).logEvent("广告统计", "请求", "BatMobi广告点击");
        }
    });

    private InterstitialVideoListener mintegralListener = new InterstitialVideoListener() {
        @Override
        public void onLoadSuccess(String unitId) {
            Logger.log("AdManager", "onLoadSuccess :" + unitId);
            // This callback reports the ad data only; the video is not playable yet, so the flag
            // stays false until onVideoLoadSuccess.
            mintegralVideoLoaded = false;
        }

        @Override
        public void onVideoLoadSuccess(String unitId) {
            // Only this callback makes the Mintegral ad eligible for showAd, showFallback and
            // hasLoadedAd.
            mintegralVideoLoaded = true;
            Logger.log("AdManager", "onVideoLoadSuccess :" + unitId);
            if (interstitialListener != null) {
                interstitialListener.onAdLoaded();
            }
            AnalyticsHelper.getInstance(MApp.getAppContext()).logEvent("广告统计", "请求", "mintegral请求成功");
        }

        @Override
        public void onVideoLoadFail(String errorMsg) {
            Logger.log("AdManager", "onVideoLoadFail :" + errorMsg);
            mintegralVideoLoaded = false;
            if (interstitialListener != null) {
                // Mintegral reports a message rather than a code, so listeners receive code 0
                // here.
                interstitialListener.onAdLoadFailed(0);
            }
            AnalyticsHelper.getInstance(MApp.getAppContext()).logEvent("广告统计", "请求", "mintegral请求失败_" + errorMsg);
        }

        @Override
        public void onAdShow() {
            mintegralVideoLoaded = false;
            Logger.log("AdManager", "onAdShow :");
            if (interstitialListener != null) {
                interstitialListener.onAdShown();
            }
            AnalyticsHelper.getInstance(MApp.getAppContext()).logEvent("广告统计", "展示", "mintegral展示");
        }

        @Override
        public void onAdClose(boolean isCompleteView) {
            mintegralVideoLoaded = false;
            Logger.log("AdManager", "onAdClose :" + isCompleteView);
            if (interstitialListener != null) {
                interstitialListener.onAdClosed();
            }
            // Reloads through the same handler after close, so a new video can be ready for the
            // next show.
            if (mintegralHandler != null) {
                mintegralHandler.load();
            }
            AnalyticsHelper.getInstance(MApp.getAppContext()).logEvent("广告统计", "展示", "mintegral关闭");
        }

        @Override
        public void onShowFail(String errorMsg) {
            mintegralVideoLoaded = false;
            Logger.log("AdManager", "onShowFail :" + errorMsg);
            if (interstitialListener != null) {
                interstitialListener.onShowFailed(errorMsg);
            }
            AnalyticsHelper.getInstance(MApp.getAppContext()).logEvent("广告统计", "展示", "mintegral展示失败: " + errorMsg);
        }

        @Override
        public void onVideoAdClicked(String unitId) {
            Logger.log("AdManager", "onVideoAdClicked :" + unitId);
            mintegralVideoLoaded = false;
            if (interstitialListener != null) {
                interstitialListener.onAdClicked();
            }
            AnalyticsHelper.getInstance(MApp.getAppContext()).logEvent("广告统计", "请求", "mintegral点击");
        }
    };

    /**
     * Private; the only instance comes from SingletonHolder.
     */
    private AdManager2() {
    }

    /**
     * 拿到一个AdManager的单例
     *
     * @return AdManager的实例
     */
    public static AdManager2 getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 预加载广告数据
     *
     * @param context Context类的实例
     */
    public void preloadAds(Context context) {
        // Each preload resets the shared flag to false and gives AdMob a fresh budget of three
        // retries.
        interstitialLoaded = false;
        admobFailCount = 0;
        // The first call creates one interstitial per unit id, starts its load and attaches its
        // listener. Later calls reuse the list.
        if (admobAds.size() == 0) {
            for (String unitId : admobUnitIds) {
                final AdmobInterstitial admobInterstitial = new AdmobInterstitial(context);
                admobInterstitial.setAdUnitId(unitId);
                if (!(admobInterstitial.isLoaded() || admobInterstitial.isLoading())) {
                    // Each request carries Facebook adapter extras with native banner turned off.
                    // The same request is rebuilt for every reload below.
                    final Bundle extras = new FacebookAdapter.FacebookExtrasBundleBuilder().setNativeBanner(false).build();
                    admobInterstitial.loadAd(new AdmobRequest.Builder().addNetworkExtrasBundle(FacebookAdapter.class, extras).build());
                    admobInterstitial.setAdListener(new AdmobListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // Same retry rule as Batmobi, but the counter is shared. With five
                            // units, any three failures across them use up the retries for all
                            // units until the next preloadAds.
                            if (admobFailCount < 3) {
                                final Bundle extras = new FacebookAdapter.FacebookExtrasBundleBuilder().setNativeBanner(false).build();
                                admobInterstitial.loadAd(new AdmobRequest.Builder().addNetworkExtrasBundle(FacebookAdapter.class, extras).build());
                            }
                            admobFailCount++;
                            // The failure analytics event is logged only while a listener is
                            // registered, and codes outside 0 to 3 log nothing.
                            if (interstitialListener != null) {
                                interstitialListener.onAdLoadFailed(errorCode);
                                switch (errorCode) {
                                    case 0:
                                        AnalyticsHelper.getInstance(context).logEvent("广告统计", "请求", "请求失败_内部错误");
                                        break;
                                    case 1:
                                        AnalyticsHelper.getInstance(context).logEvent("广告统计", "请求", "请求失败_请求无效");
                                        break;
                                    case 2:
                                        AnalyticsHelper.getInstance(context).logEvent("广告统计", "请求", "请求失败_网络问题");
                                        break;
                                    case 3:
                                        AnalyticsHelper.getInstance(context).logEvent("广告统计", "请求", "请求失败_缺少资源");
                                        break;
                                }
                            }
                            AdManager3.incrementLoadFailCount(MApp.getAppContext(), "admob");
                            super.onAdFailedToLoad(errorCode);
                        }

                        @Override
                        public void onAdLeftApplication() {
                            // Leaving the app is reported to the listener as a click.
                            if (interstitialListener != null) {
                                interstitialListener.onAdClicked();
                            }
                            super.onAdLeftApplication();
                        }

                        @Override
                        public void onAdClosed() {
                            if (interstitialListener != null) {
                                interstitialListener.onAdClosed();
                            }
                            // Reloads the same unit after it closes so it can be shown again.
                            final Bundle extras = new FacebookAdapter.FacebookExtrasBundleBuilder().setNativeBanner(false).build();
                            admobInterstitial.loadAd(new AdmobRequest.Builder().addNetworkExtrasBundle(FacebookAdapter.class, extras).build());
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdOpened() {
                            if (interstitialListener != null) {
                                interstitialListener.onAdShown();
                            }
                            super.onAdOpened();
                        }

                        @Override
                        public void onAdLoaded() {
                            // Any single unit finishing its load sets the shared flag.
                            interstitialLoaded = true;
                            if (interstitialListener != null) {
                                interstitialListener.onAdLoaded();
                                AnalyticsHelper.getInstance(context).logEvent("广告统计", "请求", "请求成功");
                            }
                            super.onAdLoaded();
                        }
                    });
                }
                admobAds.add(admobInterstitial);
            }
        } else {
            // Later calls reload only units that are neither loaded nor loading. For example, with
            // two of five units loaded, three reloads start and the flag is set true.
            for (AdmobInterstitial admobInterstitial : admobAds) {
                if (!(admobInterstitial.isLoaded() || admobInterstitial.isLoading())) {
                    final Bundle extras = new FacebookAdapter.FacebookExtrasBundleBuilder().setNativeBanner(false).build();
                    admobInterstitial.loadAd(new AdmobRequest.Builder().addNetworkExtrasBundle(FacebookAdapter.class, extras).build());
                } else {
                    interstitialLoaded = true;
                }
            }
        }
    }

    /**
     * Marks the flag and returns if a Batmobi ad is already loaded. Otherwise it requests one, but
     * only while AdManager3's stored failure count for batmobi is below 100.
     */
    public void loadBatmobi() {
        if (batmobiInterstitial != null && batmobiInterstitial.isAdLoaded()) {
            interstitialLoaded = true;
            return;
        }
        if (batmobiAdBuilder != null && AdManager3.getLoadFailCount(MApp.getAppContext(), "batmobi") < 100) {
            OcaLib.load(batmobiAdBuilder.build());
        }
    }

    /**
     * Returns whether an ad was shown. It walks AdManager3.priorityList in order and stops once a
     * source shows an ad. For a SIM country found in AdManager3.country, each source shows only
     * its own ad. For example, with priorities batmobi then admob and only an AdMob unit loaded,
     * batmobi is skipped and the AdMob unit is shown. For any other country, the first source
     * already calls showFallback, so the priority order has no effect. Unrecognised source names
     * are skipped.
     */
    public boolean showAd() {
        String simCountry = CountryUtils.getSimCountry(MApp.getAppContext());
        boolean published = false;
        // Networks are tried in priority order; outside the listed countries any loaded ad is shown instead
        for (String source : AdManager3.priorityList) {
            if (published) {
                break;
            }
            switch (source) {
                case "admob": {
                    // With an empty unit list, as before any preloadAds, the admob entry falls
                    // back whatever the country.
                    if (admobAds.size() > 0) {
                        if (AdManager3.country.contains(simCountry)) {
                            // Shows the first loaded unit in unit-id order.
                            for (AdmobInterstitial admobInterstitial : admobAds) {
                                if (admobInterstitial.isLoaded()) {
                                    admobInterstitial.show();
                                    published = true;
                                    break;
                                }
                            }
                        } else {
                            published = showFallback();
                        }
                    } else {
                        published = showFallback();
                    }
                    break;
                }
                case "batmobi": {
                    if (AdManager3.country.contains(simCountry)) {
                        if (batmobiInterstitial != null && batmobiInterstitial.isAdLoaded()) {
                            batmobiInterstitial.show();
                            published = true;
                        }
                    } else {
                        published = showFallback();
                    }
                    break;
                }
                case "mintegral": {
                    if (AdManager3.country.contains(simCountry)) {
                        if (mintegralHandler != null && mintegralVideoLoaded) {
                            mintegralHandler.show();
                            published = true;
                        }
                    } else {
                        published = showFallback();
                    }
                    break;
                }
            }
        }
        return published;
    }

    /**
     * Shows the first ready ad in fixed order: the first loaded AdMob unit, then Batmobi, then
     * Mintegral. Returns false if none is ready.
     */
    private boolean showFallback() {
        boolean published = false;
        if (admobAds.size() > 0) {
            for (AdmobInterstitial admobInterstitial : admobAds) {
                if (admobInterstitial.isLoaded()) {
                    admobInterstitial.show();
                    published = true;
                    break;
                }
            }
        }
        if (published) {
            return true;
        }
        if (batmobiInterstitial != null && batmobiInterstitial.isAdLoaded()) {
            batmobiInterstitial.show();
            return true;
        }
        if (mintegralHandler != null && mintegralVideoLoaded) {
            mintegralHandler.show();
            published = true;
        }
        return published;
    }

    /**
     * Uses the same readiness checks and order as showFallback but shows nothing. Unlike
     * isInterstitialLoaded, it reflects current state.
     */
    public boolean hasLoadedAd() {
        boolean hasAd = false;
        for (AdmobInterstitial admobInterstitial : admobAds) {
            if (admobInterstitial.isLoaded()) {
                hasAd = true;
                break;
            }
        }
        if (!hasAd && batmobiInterstitial != null && batmobiInterstitial.isAdLoaded()) {
            hasAd = true;
        }
        if (!hasAd) {
            if (mintegralHandler != null && mintegralVideoLoaded) {
                hasAd = true;
            }
        }
        return hasAd;
    }

    /**
     * Reports the static flag, which can stay true after the loaded ad has been shown; hasLoadedAd
     * checks live state.
     */
    public static boolean isInterstitialLoaded() {
        return interstitialLoaded;
    }

    /**
     * Passes the current Batmobi ad to the library's onDestory; does nothing if none has loaded.
     */
    public void destroyBatmobi() {
        if (batmobiInterstitial != null) {
            batmobiInterstitial.onDestory();
        }
    }

    /**
     * Must run before showRewardedVideo, which only returns false while the rewarded ad is null.
     * Each call replaces the listener and starts a load.
     */
    public void initRewardedVideo(final Context context) {
        rewardedVideoAd = AdMobInit.getRewardedVideoAdInstance(context);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Logger.log("AdManager", "onRewardedVideoAdLoaded");
                if (rewardedListener != null) {
                    rewardedListener.onAdLoaded();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Logger.log("AdManager", "onRewardedVideoAdOpened");
                if (rewardedListener != null) {
                    rewardedListener.onAdOpened();
                }
            }

            @Override
            public void onRewardedVideoStarted() {
                Logger.log("AdManager", "onRewardedVideoStarted");
                if (rewardedListener != null) {
                    rewardedListener.onAdStarted();
                }
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Logger.log("AdManager", "onRewardedVideoAdClosed");
                // Reloads before notifying, so the next rewarded video is already requested when
                // the listener reacts to the close.
                rewardedVideoAd.loadAd("ADMOB_REWARDED_UNIT_ID", new AdmobRequest.Builder().build());
                if (rewardedListener != null) {
                    rewardedListener.onAdClosed();
                }
            }

            @Override
            public void onRewarded(final RewardItem reward) {
                // The score, watch time and watched flag are written inside the TaskRunner task.
                // onRewardVerified is called from the done callback chained after it.
                TaskRunner.getInstance().when(() -> {
                    AdManager3.addRewardScore(context, reward.getAmount());
                    AdManager3.saveWatchRewardTime(context);
                    AdManager3.setHadWatchReward(context);
                }).done(v -> {
                    if (rewardedListener != null) {
                        rewardedListener.onRewardVerified(reward);
                    }
                });
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Logger.log("AdManager", "onRewardedVideoAdLeftApplication");
                if (rewardedListener != null) {
                    rewardedListener.onAdLeftApplication();
                }
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Logger.log("AdManager", "onRewardedVideoAdFailedToLoad" + errorCode);
                if (rewardedListener != null) {
                    rewardedListener.onAdFailedToLoad(errorCode);
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
                Logger.log("AdManager", "onRewardedVideoCompleted");
                if (rewardedListener != null) {
                    rewardedListener.onAdCompleted();
                }
            }
        });
        rewardedVideoAd.loadAd("ADMOB_REWARDED_UNIT_ID",
                new AdmobRequest.Builder().build());
    }

    /**
     * If the rewarded video is loaded, shows it and returns true. Otherwise requests a new load
     * and returns false, so the caller can try again later.
     */
    public boolean showRewardedVideo() {
        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
            return true;
        } else {
            if (rewardedVideoAd != null) {
                rewardedVideoAd.loadAd("ADMOB_REWARDED_UNIT_ID", new AdmobRequest.Builder().build());
            }
            return false;
        }
    }

    /**
     * The handler is created once, with the first activity passed in; later calls reuse it and
     * ignore their activity. A load starts only when no video is ready.
     */
    public void loadMintegral(Activity activity) {
        if (mintegralHandler == null) {
            mintegralHandler = new MTGInterstitialVideoHandler(activity, "MINTEGRAL_UNIT_ID");
            mintegralHandler.setInterstitialVideoListener(mintegralListener);
        }
        if (!mintegralVideoLoaded) {
            mintegralHandler.load();
            AnalyticsHelper.getInstance(MApp.getAppContext()).logEvent("广告统计", "请求", "mintegral请求");
        }
    }

    /**
     * Replaces any earlier listener. A single listener receives the callbacks of all three
     * interstitial networks.
     */
    public void setInterstitialListener(InterstitialListener interstitialListener) {
        this.interstitialListener = interstitialListener;
    }

    public void setRewardedListener(RewardedListener rewardedListener) {
        this.rewardedListener = rewardedListener;
    }

    /**
     * The instance is created by class initialisation when getInstance first reads this field.
     */
    static class SingletonHolder {
        private static AdManager2 instance = new AdManager2();
    }

    /**
     * Receives callbacks from whichever network fired them; onShowFailed comes only from
     * Mintegral.
     */
    public interface InterstitialListener {
        void onAdLoaded();

        void onAdLoadFailed(int code);

        void onAdShown();

        void onAdClosed();

        void onAdClicked();

        void onShowFailed(String error);
    }

    /**
     * Every call comes from the AdMob rewarded ad. onRewardVerified is the only one routed through
     * TaskRunner, after the reward is stored.
     */
    public interface RewardedListener {
        void onAdLoaded();

        void onAdFailedToLoad(int code);

        void onAdOpened();

        void onAdStarted();

        void onAdClosed();

        void onAdLeftApplication();

        void onAdCompleted();

        void onRewardVerified(RewardItem reward);
    }
}
