/*
 * Stand-in for the bundled ad SDK's MRAID controller: it loads the creative HTML of the ad config
 * it is given into its web view. There is no tracking server here, so an impression is only
 * counted by the view's own callback.
 */
package com.ixvilin.adsdk.mraid;

import android.content.Context;
import android.view.View;

import com.ixvilin.ad.web.AdView;
import com.ixvilin.ad.web.AdWebView;
import com.ixvilin.ba.config.AdConfig;

public class MraidController implements AdView {

    private AdConfig config;
    private AdWebView webView;

    public MraidController(Context context, String name, PlacementType placementType) {
    }

    public static int getMraidVersion() {
        return 2;
    }

    @Override
    public void setListener(Listener listener) {
    }

    @Override
    public void setVisibilityListener(WebViewVisibilityListener listener) {
    }

    @Override
    public void setAdData(AdConfig config) {
        this.config = config;
    }

    @Override
    public void setWebView(AdWebView webView) {
        this.webView = webView;
        webView.loadDataWithBaseURL(null, config.getHtml(), "text/html", "UTF-8", null);
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void reportImpression() {
    }
}
