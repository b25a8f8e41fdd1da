/*
 * Reports the consent flag from resolveRegion for the bound app id to a listener.
 */
package com.ixvilin.sdk.base;

import com.ixvilin.GdprRegionCheckListener;

/**
 * 通过{@link GdprRegionChecker#resolveRegion(String)}获取结果并回调
 */
class RegionNotifyTask implements Runnable {

  final GdprRegionChecker owner;
  final GdprRegionCheckListener listener;

  RegionNotifyTask(GdprRegionChecker owner, GdprRegionCheckListener listener) {
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public void run() {
    GdprRegionChecker.RegionResult result = owner.resolveRegion(null);

    // A null result or a missing consent value, such as the empty result returned with no network
    // or after a failed fetch, is reported as a failure.
    if (result != null && result.gdprConsent != null) {
      listener.onCheckSuccess(result.gdprConsent);
    } else {
      listener.onCheckFailed();
    }
  }
}
