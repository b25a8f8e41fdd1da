/*
 * Stand-in for the bundled ad SDK's ad listener (the SDK part that loads its interstitial is not in
 * the project).
 */
package com.ixvilin;

public interface IAdListener {

    void onAdLoadFinish(Object ad);

    void onAdError(AdError error);

    void onAdShowed();

    void onAdClosed();

    void onAdClicked();
}
