/*
 * Stand-in for the bundled ad SDK's creative file store: no creatives are downloaded here, so it
 * has nothing to prepare.
 */
package com.ixvilin.base.ad;

import android.content.Context;

public class AdFileManager {

    private static final AdFileManager instance = new AdFileManager();

    public static AdFileManager getInstance(Context context) {
        return instance;
    }

    public void init() {
    }
}
