/*
 * Stand-in for the bundled ad SDK's ad view contract: a view that shows a web creative (from its
 * config) or a native ad, and reports its events.
 */
package com.ixvilin.ad;

import com.ixvilin.ba.config.AdConfig;
import com.ixvilin.base.nativead.model.NativeAdData;

public interface AdViewHost {

    void destroy();

    void setAdData(AdConfig config);

    void bindNativeAd(NativeAdData ad);

    void setCallback(AdEventListener callback);

    interface AdEventListener {
        void onAdLoaded();

        void onAdError(String reason);

        void onAdImpression();

        void onAdClicked();
    }
}
