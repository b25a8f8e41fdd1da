/*
 * Stand-in for the bundled ad SDK's loader: a load succeeds on the main thread shortly after it is
 * asked for and hands the request's listener a loaded OcaInterstitial.
 */
package com.ixvilin;

import ads.PlaceholderAdActivity;

public class OcaLib {

    public static void load(OcaAdBuild adBuild) {
        PlaceholderAdActivity.post(() -> adBuild.listener.onAdLoadFinish(new OcaInterstitial(adBuild)));
    }
}
