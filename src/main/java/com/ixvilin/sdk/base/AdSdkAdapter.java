package com.ixvilin.sdk.base;

import android.content.Context;

import com.ixvilin.base.ad.AdLoader;

import java.util.Map;

/**
 * The interface Ad sdk adapter.
 *
 */
public interface AdSdkAdapter {

  /**
   * Init sdk.
   *
   * @param context the context
   * @param appId the app id
   */
  void init(Context context, String appId) throws SdkException;

  /**
   * Gets 广告加载器.
   *
   * @return the ad loaders
   */
  Map<Integer, Class<? extends AdLoader>> getAdLoaders();

  /**
   * Gets SDK名称
   *
   * @return SDK名称
   */
  String getSDKName();

  /**
   * Gets SDK广告支持类型
   *
   * @return SDK广告类型
   */
  int[] getStrategyFunIds();

  /**
   * Gets SDK wrapping version.
   *
   * @return SDK版本
   */
  int getSDKVersion();
}
