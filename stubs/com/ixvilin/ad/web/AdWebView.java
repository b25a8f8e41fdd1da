/*
 * Stand-in for the bundled ad SDK's web view, in which a web creative is shown.
 */
package com.ixvilin.ad.web;

import android.content.Context;
import android.webkit.WebView;

public class AdWebView extends WebView {

    public AdWebView(Context context) {
        super(context);
    }
}
