/*
 * Runs fetchRegion off the main thread and discards its result; the fetch still fills the
 * checker's cache and check time.
 */
package com.ixvilin.sdk.base;

/** 异步检测地理位置. */
class RegionFetchTask implements Runnable {

  final GdprRegionChecker owner;
  final String appId;

  RegionFetchTask(GdprRegionChecker owner, String appId) {
    this.owner = owner;
    this.appId = appId;
  }

  @Override
  public void run() {
    owner.fetchRegion(appId);
  }
}
