/*
 * Minimal LifecycleDelegate with an empty onCreate; AdSdk.resetState creates one with a null
 * Activity and keeps no reference to it.
 */
package com.ixvilin.sdk.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * SDK占位处理器，什么也不做
 *
 */
final class PlaceholderDelegate extends LifecycleDelegate   {

    PlaceholderDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // do nothing.
    }
}
