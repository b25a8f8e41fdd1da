/*
 * Runs AdSdkManager.loadSdkList on a worker thread, stores the list in the shared static field and
 * passes it to the callback on that same thread; this is the asynchronous path of fetchSdkList.
 */
package com.ixvilin.sdk.base;

import com.ixvilin.base.task.Callbacks;

import java.util.List;

/**
 * {@link com.ixvilin.sdk.base.AdSdkManager#loadSdkList()}任务
 *
 * @hide
 */
class LoadSdkListTask implements Runnable {

  final AdSdkManager owner;
  final Callbacks.Callback<List<AdSdkAdapter>> callback;

  LoadSdkListTask(AdSdkManager owner, Callbacks.Callback<List<AdSdkAdapter>> callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void run() {
    AdSdkManager.sdkAdapters = owner.loadSdkList();
    callback.onResult(AdSdkManager.sdkAdapters);
  }
}
