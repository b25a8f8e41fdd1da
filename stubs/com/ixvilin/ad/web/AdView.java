/*
 * Stand-in for the bundled ad SDK's web creative controller (the SDK also names it
 * adsdk.view.AdView, with register, setAdConfig and pause): it shows the creative of an ad config
 * in a web view. requestWebView hands a new web view to the renderer on the main thread.
 */
package com.ixvilin.ad.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ixvilin.ba.config.AdConfig;

public interface AdView {

    static void requestWebView(Context context, AdRenderer.AdRenderCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.attachWebView(new AdWebView(context)));
    }

    void setListener(Listener listener);

    void setVisibilityListener(WebViewVisibilityListener listener);

    void setAdData(AdConfig config);

    void setWebView(AdWebView webView);

    View getView();

    void reportImpression();

    interface Listener {
        void onError(String reason);
    }

    interface WebViewVisibilityListener {
        void onClose();

        void onVisibilityChanged(boolean visible);
    }
}
