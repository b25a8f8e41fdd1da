/*
 * Holds Base64-encoded image data for each constant and turns it into a drawable on demand.
 */
package com.ixvilin.ba.layout;

import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;

import com.ixvilin.ad.AdStrings;

import java.io.ByteArrayInputStream;

public enum BackgroundImage {

    /**
     * Image is used as a background for banner
     */
    SMART_BANNER_BG(AdStrings.SMART_BANNER_BG_DATA);

    private final String encodedData;

    BackgroundImage(String encodedData) {
        this.encodedData = encodedData;
    }

    /**
     * Decodes the Base64 text again on every call and wraps the bytes in a new BitmapDrawable;
     * nothing is cached.
     */
    public BitmapDrawable toDrawable() {
        byte[] imageBytes = Base64.decode(encodedData, Base64.DEFAULT);
        return new BitmapDrawable(null, new ByteArrayInputStream(imageBytes));
    }
}
