/*
 * Stand-in for the house-ad SDK's splash ad view (com.xdragon.xadsdk): shows the picture of the
 * first unclicked splash ad that has one (from the app's AdManager), reports it ready, and on a tap
 * marks it clicked, reports the click and opens its store page.
 */
package com.xdragon.xadsdk.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.xdragon.xadsdk.model.AdInfo;

import ads.AdListener;
import ads.AdManager;
import ads.AdUtils;

public class SplashAdView extends ImageView {

    private AdListener listener;

    public SplashAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSplashAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        for (AdInfo info : AdManager.getInstance().getPopupAds()) {
            byte[] pic = info.getPic();
            if (info.isClicked() || pic == null || pic.length == 0) {
                continue;
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(pic, 0, pic.length);
            if (bitmap == null) {
                continue;
            }
            setImageBitmap(bitmap);
            setOnClickListener(v -> {
                info.setClicked(true);
                info.save();
                if (listener != null) {
                    listener.onAdClicked(info);
                }
                AdUtils.openUrl(getContext(), info.getMarketUrl());
            });
            if (listener != null) {
                listener.onAdReady(info);
            }
            return;
        }
    }
}
