/*
 * Stand-in for the bundled ad SDK's web renderer callback: a view that is handed the web view its
 * creative is shown in.
 */
package com.ixvilin.ad.web;

import android.webkit.WebView;

public class AdRenderer {

    public interface AdRenderCallback {
        void attachWebView(WebView webView);
    }
}
