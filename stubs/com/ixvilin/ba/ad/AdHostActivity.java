/*
 * Stand-in for the bundled ad SDK's screen host: an Activity that runs the SDK's AdActivity
 * delegate (its creation, Back and end).
 */
package com.ixvilin.ba.ad;

import android.app.Activity;
import android.os.Bundle;

import com.ixvilin.sdk.base.LifecycleDelegate;

public class AdHostActivity extends Activity {

    private LifecycleDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = new AdActivity(this);
        delegate.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        delegate.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        delegate.onDestroy();
        super.onDestroy();
    }
}
