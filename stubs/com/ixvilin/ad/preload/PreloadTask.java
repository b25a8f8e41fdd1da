/*
 * Stand-in for the bundled ad SDK's preload task: the SDK only makes one to load its classes early
 * (DisplayUtils.preloadTasks); there is nothing to preload here.
 */
package com.ixvilin.ad.preload;

import android.content.Context;

public class PreloadTask {

    public PreloadTask(Context context) {
    }
}
