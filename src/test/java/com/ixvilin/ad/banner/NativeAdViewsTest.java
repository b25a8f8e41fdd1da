/*
 * Binds one sample NativeAdData to each of three SDK ad views in turn. For each view it checks
 * that the ad's texts and an image appear, and that load, impression and click reach the callback
 * in that order.
 */
package com.ixvilin.ad.banner;

import multipleaccounts.cloneapp.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvilin.ad.AdViewHost;
import com.ixvilin.base.nativead.model.NativeAdData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import ads.AdState;

/** The SDK's rectangle, banner and smart-banner views, which the app itself does not place, in a plain screen. */
public class NativeAdViewsTest extends AppTest {

    @Test
    public void eachViewShowsTheAdAndReportsItsLoadImpressionAndClick() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout column = new LinearLayout(host);
        column.setOrientation(LinearLayout.VERTICAL);
        host.setContentView(column);
        // The ad's images point at app drawables through android.resource URIs, so they load
        // without a network.
        String pictures = "android.resource://" + host.getPackageName() + "/drawable/";
        NativeAdData ad = new NativeAdData("Sample app", "What the app does.", pictures + "ixvilin_ad_icon",
                pictures + "ixvilin_ad_creative", "Install", 0);
        List<String> calls = new ArrayList<>();
        for (View view : new View[]{new NativeAdView(host, "rectangle"), new NativeBannerAdView(host, "banner"),
                new SmartBannerView(host, "smart")}) {
            // The list is cleared per view so each view's three calls are checked on their own.
            calls.clear();
            ((AdViewHost) view).setCallback(AdState.recorder(AdViewHost.AdEventListener.class, calls));
            ((AdViewHost) view).bindNativeAd(ad);
            column.addView(view);
            // The view is attached and the main looper run for 100 ms before any check, so posted
            // image loads and the impression have had their turn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertTrue(AdState.texts(view).containsAll(Arrays.asList("Sample app", "What the app does.", "Install")));
            // At least one ImageView holds a drawable, so one of the drawable URIs loaded.
            assertTrue(AdState.views(view).stream().anyMatch(v -> v instanceof ImageView && ((ImageView) v).getDrawable() != null));
            // A click on the whole view is reported as onAdClicked, after the load and impression.
            view.performClick();
            assertEquals(Arrays.asList("onAdLoaded", "onAdImpression", "onAdClicked"), calls);
        }
    }
}
