/*
 * Stand-in for the bundled ad SDK's interstitial loader (ad type 3). With no ad server here its ad
 * is the SDK's local placeholder, a native ad with the bundled placeholder pictures; it is loaded
 * at once, and show() opens it full screen (AdHostActivity running the AdActivity delegate, which
 * shows it in NativeInterstitialAdView). A shown or destroyed ad is no longer loaded.
 */
package com.ixvilin.ba.ad;

import android.content.Context;
import android.content.Intent;

import com.ixvilin.IAdListener;
import com.ixvilin.OcaInterstitial;
import com.ixvilin.base.ad.AdLoader;
import com.ixvilin.base.nativead.model.NativeAdData;

public class InterstitialAd extends AdLoader {

    private Context context;
    private IAdListener listener;
    private NativeAdData ad;

    @Override
    public void load(Context context, IAdListener listener) {
        this.context = context;
        this.listener = listener;
        String pictures = "android.resource://" + context.getPackageName() + "/drawable/";
        ad = new NativeAdData("Sample app", "A placeholder ad from the bundled ad SDK.",
                pictures + "ixvilin_ad_icon", pictures + "ixvilin_ad_creative", "Continue", 0);
        listener.onAdLoadFinish(new OcaInterstitial(this));
    }

    @Override
    public boolean isLoaded() {
        return ad != null;
    }

    @Override
    public void show() {
        AdActivity.pendingAd = ad;
        AdActivity.pendingListener = listener;
        Intent intent = new Intent(context, AdHostActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ad = null;
    }

    @Override
    public void destroy() {
        ad = null;
    }
}
