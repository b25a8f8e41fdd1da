/*
 * Click listener for the web-path close button that only calls the owner's closeListener.onClose,
 * if one is set; it reports no click.
 */
package com.ixvilin.ad.banner;

import android.view.View;

class AdClickListener implements View.OnClickListener {
    final NativeInterstitialAdView owner;

    AdClickListener(NativeInterstitialAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.closeListener != null) {
            owner.closeListener.onClose();
        }
    }
}
