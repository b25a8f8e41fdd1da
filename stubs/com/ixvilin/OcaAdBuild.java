/*
 * Stand-in for the bundled ad SDK's ad request: the context and listener of one load (the app key
 * and ad type are taken and not used).
 */
package com.ixvilin;

import android.content.Context;

public class OcaAdBuild {

    final Context context;
    final IAdListener listener;

    private OcaAdBuild(Context context, IAdListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static class Builder {

        private final Context context;
        private final IAdListener listener;

        public Builder(Context context, String appKey, int adType, IAdListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public OcaAdBuild build() {
            return new OcaAdBuild(context, listener);
        }
    }
}
