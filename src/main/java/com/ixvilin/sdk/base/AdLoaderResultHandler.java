/*
 * Bridges the adapter-list callback to an ad-loader callback: once the adapter list is available,
 * it ignores that list and answers with the loader class registered for the stored ad type.
 */
package com.ixvilin.sdk.base;

import com.ixvilin.base.ad.AdLoader;
import com.ixvilin.base.task.Callbacks;

import java.util.List;

/**
 * 用于根据广告类型获取适配器
 *
 */
class AdLoaderResultHandler implements Callbacks.Callback<List<AdSdkAdapter>> {

  final AdSdkManager owner;
  final Callbacks.Callback<Class<? extends AdLoader>> callback;
  final int adType;

  AdLoaderResultHandler(AdSdkManager owner, Callbacks.Callback<Class<? extends AdLoader>> callback, int type) {
    this.owner = owner;
    this.callback = callback;
    this.adType = type;
  }

  @Override
  public void onResult(List<AdSdkAdapter> ignored) {
    callback.onResult(AdSdkManager.adLoaderClasses.get(adType));
  }
}
