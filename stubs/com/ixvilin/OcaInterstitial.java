/*
 * Stand-in for the bundled ad SDK's loaded interstitial: show() opens the placeholder ad screen
 * (showed, then closed when the user closes it); a shown or destroyed ad is no longer loaded.
 */
package com.ixvilin;

import ads.PlaceholderAdActivity;

public class OcaInterstitial {

    private final OcaAdBuild adBuild;
    private boolean loaded = true;

    OcaInterstitial(OcaAdBuild adBuild) {
        this.adBuild = adBuild;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        PlaceholderAdActivity.show(adBuild.context, false, new PlaceholderAdActivity.Callback() {
            @Override
            public void onOpened() {
                adBuild.listener.onAdShowed();
            }

            @Override
            public void onClosed() {
                adBuild.listener.onAdClosed();
            }
        });
    }

    public void onDestory() {
        loaded = false;
    }
}
