/*
 * Stand-in for the bundled ad SDK's loader base (the SDK also names it base.loader.AdLoader): the
 * SDK's adapters register one loader class per ad type. A loader of a type that has no ad here
 * reports an error when asked to load.
 */
package com.ixvilin.base.ad;

import android.content.Context;

import com.ixvilin.AdError;
import com.ixvilin.IAdListener;

public abstract class AdLoader {

    public void load(Context context, IAdListener listener) {
        listener.onAdError(new AdError(AdError.NO_FILL, "no ad of this type"));
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
    }
}
