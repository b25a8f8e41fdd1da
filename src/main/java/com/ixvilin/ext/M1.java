/*
 * An adapter that maps integer ad type codes to banner, static banner, rectangle banner and
 * interstitial loader classes. Its init only preloads display tasks. Its null strategy ids make
 * RequestParamsBuilder.buildSdkList skip it.
 */
package com.ixvilin.ext;

import android.content.Context;

import com.ixvilin.adsdk.AdSdkInfo;
import com.ixvilin.ba.ad.BannerAd;
import com.ixvilin.ba.ad.InterstitialAd;
import com.ixvilin.ba.ad.RectangleBannerAd;
import com.ixvilin.ba.ad.StaticBannerAd;
import com.ixvilin.ba.layout.DisplayUtils;
import com.ixvilin.sdk.base.AdSdkAdapter;
import com.ixvilin.sdk.base.SDKConfig;
import com.ixvilin.base.ad.AdLoader;

import java.util.HashMap;
import java.util.Map;

public class M1 implements AdSdkAdapter {
    @Override
    public Map<Integer, Class<? extends AdLoader>> getAdLoaders() {
        // A new map is built on each call, so callers can change it without affecting later calls.
        Map<Integer, Class<? extends AdLoader>> loaders = new HashMap<>();
        loaders.put(1, BannerAd.class);
        loaders.put(6, StaticBannerAd.class);
        loaders.put(5, RectangleBannerAd.class);
        loaders.put(3, InterstitialAd.class);
        return loaders;
    }

    @Override
    public void init(Context context, String appKey) {
        DisplayUtils.preloadTasks();
    }

    @Override
    public int getSDKVersion() {
        return SDKConfig.SDK_VERSION_CODE;
    }

    @Override
    public String getSDKName() {
        return AdSdkInfo.SDK_NAME;
    }

    @Override
    public int[] getStrategyFunIds() {
        return null;
    }
}
