/*
 * Stand-in for the house-ad SDK's icon ad view (com.xdragon.xadsdk): tells whether an icon ad with
 * a picture is available (from the app's AdManager), shows the ad it is given, and on a tap marks
 * it clicked, reports the click and opens its store page.
 */
package com.xdragon.xadsdk.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.xdragon.xadsdk.model.AdInfo;

import ads.AdManager;
import ads.AdUtils;

public class IconAdView extends ImageView {

    private AdListener listener;

    public IconAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (AdManager.getInstance().hasDisplayablePic(5)) {
            listener.onAdAvailable();
        } else {
            listener.onAdUnavailable();
        }
    }

    public void showAd(AdInfo info) {
        byte[] pic = info.getPic();
        Bitmap bitmap = pic == null ? null : BitmapFactory.decodeByteArray(pic, 0, pic.length);
        if (bitmap == null) {
            listener.onAdFailed();
            return;
        }
        setImageBitmap(bitmap);
        setOnClickListener(v -> {
            info.setClicked(true);
            info.save();
            listener.onAdClicked(info);
            AdUtils.openUrl(getContext(), info.getMarketUrl());
        });
        listener.onAdShown(info);
    }

    public interface AdListener {
        void onAdAvailable();

        void onAdUnavailable();

        void onAdClicked(AdInfo adInfo);

        void onAdShown(AdInfo adInfo);

        void onAdFailed();
    }
}
