/*
 * Stand-in for the house-ad SDK's splash ad view (com.xdragon.xadsdk): shows the picture of the
 * first unclicked splash ad (type 4, by priority) that has one, read from the SDK's ad table (on the
 * first run AdManager's lists are not rebuilt after the seeding that tells this view to load),
 * reports it ready, and on a tap marks it clicked, reports the click and opens its store page.
 */
package com.xdragon.xadsdk.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.xdragon.xadsdk.model.AdInfo;

import org.litepal.crud.DataSupport;

import java.util.Collections;
import java.util.List;

import ads.AdListener;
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
        List<AdInfo> ads = DataSupport.findAll(AdInfo.class);
        Collections.sort(ads);
        for (AdInfo info : ads) {
            byte[] pic = info.getPic();
            if (info.getAdType() != 4 || info.isClicked() || pic == null || pic.length == 0) {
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
