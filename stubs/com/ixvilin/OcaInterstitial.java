/*
 * Stand-in for the bundled ad SDK's loaded interstitial, handed to the app by onAdLoadFinish: it
 * wraps the SDK loader that holds the ad (com.ixvilin.ba.ad.InterstitialAd).
 */
package com.ixvilin;

import com.ixvilin.base.ad.AdLoader;

public class OcaInterstitial {

    private final AdLoader loader;

    public OcaInterstitial(AdLoader loader) {
        this.loader = loader;
    }

    public boolean isAdLoaded() {
        return loader.isLoaded();
    }

    public void show() {
        loader.show();
    }

    public void onDestory() {
        loader.destroy();
    }
}
