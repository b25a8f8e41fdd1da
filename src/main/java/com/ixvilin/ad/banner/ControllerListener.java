/*
 * Receives errors from the web ad controller, passes the reason to the owner's callback, then
 * closes the ad through closeListener, skipping whichever listener is null.
 */
package com.ixvilin.ad.banner;

import com.ixvilin.ad.web.AdView;

class ControllerListener implements AdView.Listener {
    final NativeInterstitialAdView owner;

    ControllerListener(NativeInterstitialAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onError(String reason) {
        if (owner.callback != null) {
            owner.callback.onAdError(reason);
        }
        if (owner.closeListener != null){
            owner.closeListener.onClose();
        }
    }
}
