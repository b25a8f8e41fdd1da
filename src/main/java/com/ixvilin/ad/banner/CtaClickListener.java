/*
 * Handles a click on the native call-to-action button by reporting the click to the callback first
 * and then closing through closeListener, skipping whichever is null.
 */
package com.ixvilin.ad.banner;

import android.view.View;

class CtaClickListener implements View.OnClickListener {
    final NativeInterstitialAdView owner;

    CtaClickListener(NativeInterstitialAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.callback != null) {
            owner.callback.onAdClicked();
        }
        if (owner.closeListener != null) {
            owner.closeListener.onClose();
        }
    }
}
