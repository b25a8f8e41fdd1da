/*
 * Stand-in for the Mintegral interstitial-video handler: a load succeeds on the main thread shortly
 * after it is asked for (load success, then video load success); show() opens the placeholder ad
 * screen (shown, then closed when the user closes it).
 */
package com.mintegral.msdk.interstitialvideo.out;

import android.app.Activity;
import android.content.Context;

import ads.PlaceholderAdActivity;

public class MTGInterstitialVideoHandler {

    private final Context context;
    private final String unitId;
    private InterstitialVideoListener listener;

    public MTGInterstitialVideoHandler(Activity activity, String unitId) {
        this.context = activity.getApplicationContext();
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        PlaceholderAdActivity.post(() -> {
            if (listener != null) {
                listener.onLoadSuccess(unitId);
                listener.onVideoLoadSuccess(unitId);
            }
        });
    }

    public void show() {
        PlaceholderAdActivity.show(context, false, new PlaceholderAdActivity.Callback() {
            @Override
            public void onOpened() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onClosed() {
                if (listener != null) {
                    listener.onAdClose(false);
                }
            }
        });
    }
}
