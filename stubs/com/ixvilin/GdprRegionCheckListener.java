/*
 * Stand-in for the bundled ad SDK's GDPR listener: told whether the user must be asked for consent,
 * or that the check failed.
 */
package com.ixvilin;

public interface GdprRegionCheckListener {

    void onCheckSuccess(boolean consentNeeded);

    void onCheckFailed();
}
