/*
 * Stand-in for the bundled ad SDK's ad request: the context, app key, ad type and listener of one
 * load.
 */
package com.ixvilin;

import android.content.Context;

public class OcaAdBuild {

    final Context context;
    final String appKey;
    final int adType;
    final IAdListener listener;

    private OcaAdBuild(Context context, String appKey, int adType, IAdListener listener) {
        this.context = context;
        this.appKey = appKey;
        this.adType = adType;
        this.listener = listener;
    }

    public static class Builder {

        private final Context context;
        private final String appKey;
        private final int adType;
        private final IAdListener listener;

        public Builder(Context context, String appKey, int adType, IAdListener listener) {
            this.context = context;
            this.appKey = appKey;
            this.adType = adType;
            this.listener = listener;
        }

        public OcaAdBuild build() {
            return new OcaAdBuild(context, appKey, adType, listener);
        }
    }
}
