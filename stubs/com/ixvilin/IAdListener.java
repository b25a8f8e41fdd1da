/*
 * Stand-in for the bundled ad SDK's ad listener: what a load and a shown ad report.
 */
package com.ixvilin;

public interface IAdListener {

    void onAdLoadFinish(Object ad);

    void onAdError(AdError error);

    void onAdShowed();

    void onAdClosed();

    void onAdClicked();
}
