/*
 * Performs SDK setup on a worker thread under the AdSdk class lock, so two queued inits run one
 * after the other. The steps run in a fixed order. currentAppId is recorded only after all of
 * them, so a run that throws early leaves it unchanged and the same app id can be initialized
 * again.
 */
package com.ixvilin.sdk.base;

import android.util.Log;

import com.ixvilin.GdprRegionCheckListener;
import com.ixvilin.base.ad.AdFileManager;
import com.ixvilin.base.ad.AdRuleManager;
import com.ixvilin.base.handler.HandlerRegistry;
import com.ixvilin.base.strategy.StrategyManager;

/**
 * SDK初始化业务
 *
 */
final class InitTask implements Runnable {
    final String appId;
    final SdkOptions options;
    final GdprRegionCheckListener listener;

    InitTask(String appId, SdkOptions options, GdprRegionCheckListener listener) {
        this.appId = appId;
        this.options = options;
        this.listener = listener;
    }

    @Override
    public void run() {
        synchronized (AdSdk.class) {
            try {
                boolean success = true;


                // start to initialize application.
                if (appId.equals(AdSdk.currentAppId)) {
                    throw new SdkException(StringConstants.encodedStringAo);
                }

                // Cached device data is cleared first. The app id check must come before
                // applyConfig, since it compares against the id stored by the previous run, which
                // applyConfig overwrites.
                AdSdk.clearCaches(AdSdk.appContext);

                // check appId.
                AdSdk.handleAppIdChange(AdSdk.appContext, appId);

                // apply the options
                AdSdk.applyConfig(AdSdk.appContext, appId, options);

                // prepare config.
                AdSdk.prepareConfig();

                AdFileManager.getInstance(AdSdk.appContext).init();

                try {
                    // initialize advertisement Sdk.
                    AdSdk.initAdapters(AdSdk.appContext, appId);
                } catch (Throwable t) {
                    // An adapter failure only clears success; the remaining steps still run and
                    // currentAppId is still recorded.
                    if (t instanceof SdkException) {
                        Log.e(AdSdk.logTag, String.format(StringConstants.encodedStringAq, t.getMessage()));
                    }
                    success = false;
                }

                StrategyManager.getInstance().init(AdSdk.appContext);

                // analysis gdpr country.
                GdprRegionChecker.getInstance(AdSdk.appContext).requestCheck(listener);

                HandlerRegistry.register(AdSdk.appContext);

                AdRuleManager.getInstance(AdSdk.appContext).start();

                AdSdk.resetState();

                // record the latest initialized appId.
                AdSdk.currentAppId = appId;

                if (success) {
                    Log.i(AdSdk.logTag, StringConstants.encodedStringAp);
                }

            } catch (Throwable t) {
                if (t instanceof SdkException) {
                    Log.e(AdSdk.logTag, String.format(StringConstants.encodedStringAq, t.getMessage()));
                }
            }
        }
    }

}
