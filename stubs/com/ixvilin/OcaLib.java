/*
 * Stand-in for the bundled ad SDK's app-level entry, the part that drives the SDK's own code: the
 * first load starts the SDK (AdSdk.init with the request's app key); each load asks the SDK for the
 * loader registered for the request's ad type and, on the main thread, lets a new one load for the
 * request's listener. A type with no loader is reported as an error.
 */
package com.ixvilin;

import android.os.Handler;
import android.os.Looper;

import com.ixvilin.base.ad.AdLoader;
import com.ixvilin.sdk.base.AdSdk;
import com.ixvilin.sdk.base.AdSdkManager;

public class OcaLib {

    private static boolean started;

    public static void load(OcaAdBuild adBuild) {
        if (!started) {
            started = true;
            AdSdk.init(adBuild.context, adBuild.appKey, null, null);
        }
        AdSdkManager.getInstance(adBuild.context).fetchAdLoader(adBuild.adType, loaderClass ->
                new Handler(Looper.getMainLooper()).post(() -> {
                    AdLoader loader = null;
                    try {
                        loader = loaderClass.newInstance();
                    } catch (Exception e) {
                        // No loader class for this type (null), or one that cannot be made.
                    }
                    if (loader == null) {
                        adBuild.listener.onAdError(new AdError(AdError.NO_FILL, "no loader for ad type " + adBuild.adType));
                        return;
                    }
                    loader.load(adBuild.context, adBuild.listener);
                }));
    }
}
