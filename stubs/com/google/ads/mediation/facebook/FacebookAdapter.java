/*
 * Stand-in for the AdMob mediation adapter for Facebook Audience Network: only its class token and
 * the extras builder are used; the extras are an empty Bundle.
 */
package com.google.ads.mediation.facebook;

import android.os.Bundle;

public class FacebookAdapter {

    public static class FacebookExtrasBundleBuilder {

        public FacebookExtrasBundleBuilder setNativeBanner(boolean nativeBanner) {
            return this;
        }

        public FacebookExtrasBundleBuilder setNativeAdChoicesIconExpandable(boolean expandable) {
            return this;
        }

        public Bundle build() {
            return new Bundle();
        }
    }
}
