/*
 * Click listener for the native-path close button: it calls the owner's closeListener.onClose and
 * does nothing when no close listener is set.
 */
package com.ixvilin.ad.banner;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final NativeInterstitialAdView owner;

    CloseClickListener(NativeInterstitialAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.closeListener != null) {
            owner.closeListener.onClose();
        }
    }
}
