/*
 * Links the web controller's events to the interstitial: a close request goes to
 * closeListener.onClose, and the owner's close button is hidden while the controller reports
 * visible=true and shown again when it reports false.
 */
package com.ixvilin.ad.banner;

import android.view.View;

import com.ixvilin.ad.web.AdView;

class ControllerVisibilityListener implements AdView.WebViewVisibilityListener {
    final NativeInterstitialAdView owner;

    ControllerVisibilityListener(NativeInterstitialAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onClose() {
        if (owner.closeListener != null) {
            owner.closeListener.onClose();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (owner.closeButton != null){
            owner.closeButton.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
