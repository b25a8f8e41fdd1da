/*
 * Stand-in for the bundled ad SDK's interstitial screen, a delegate run by AdHostActivity: it shows
 * the ad InterstitialAd.show() handed over in NativeInterstitialAdView, counts the impression
 * (pauseAd), reports clicks, and closes on the close icon, the call to action or Back.
 */
package com.ixvilin.ba.ad;

import android.app.Activity;
import android.os.Bundle;

import com.ixvilin.IAdListener;
import com.ixvilin.ad.AdViewHost;
import com.ixvilin.ad.banner.NativeInterstitialAdView;
import com.ixvilin.base.nativead.model.NativeAdData;
import com.ixvilin.sdk.base.LifecycleDelegate;

public class AdActivity extends LifecycleDelegate {

    static NativeAdData pendingAd;
    static IAdListener pendingListener;

    private IAdListener listener;
    private NativeInterstitialAdView adView;
    private boolean closed;

    public AdActivity(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NativeAdData ad = pendingAd;
        listener = pendingListener;
        pendingAd = null;
        pendingListener = null;
        if (ad == null) {
            // Nothing was handed over (the screen was restored): there is no ad to show.
            closed = true;
            activity.finish();
            return;
        }
        adView = new NativeInterstitialAdView(activity, "interstitial");
        adView.setCloseCallback(this::close);
        adView.setCallback(new AdViewHost.AdEventListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdError(String reason) {
            }

            @Override
            public void onAdImpression() {
                listener.onAdShowed();
            }

            @Override
            public void onAdClicked() {
                listener.onAdClicked();
            }
        });
        adView.bindNativeAd(ad);
        activity.setContentView(adView);
        adView.pauseAd();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        activity.finish();
        listener.onAdClosed();
    }
}
