/*
 * Runs an interstitial ad from the SDK through AdManager2 end to end: loading it, showing it in
 * AdHostActivity and closing it, with each listener callback checked in order. AdState supplies
 * the reset, the waits, the recorded listener calls, the next started intent and the view-tree
 * helpers.
 */
package com.ixvilin;

import multipleaccounts.cloneapp.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixvilin.ad.banner.NativeInterstitialAdView;
import com.ixvilin.ba.ad.AdHostActivity;
import com.ixvilin.ba.view.CloseIconView;
import com.ixvilin.sdk.base.AdSdkManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import ads.AdManager2;
import ads.AdState;
import multipleaccounts.cloneapp.AppStarter;

public class OcaLibTest extends AppTest {

    @Test
    public void batmobiInterstitialLoadsThroughTheSdkAndItsCloseReachesAdManager2() throws Exception {
        AppStarter.preparePhone();
        AdState.reset();
        List<String> calls = new ArrayList<>();
        // The recorder appends the name of each listener method called to calls, which is how the
        // order below is checked.
        AdManager2.getInstance().setInterstitialListener(AdState.recorder(AdManager2.InterstitialListener.class, calls));
        AdManager2.getInstance().loadBatmobi();
        AdState.waitFor(() -> AdManager2.getInstance().hasLoadedAd());
        // Loading also set the SDK's app id to the value checked here.
        assertEquals("BATMOBI_APP_KEY", AdSdkManager.getAppId());

        assertTrue(AdManager2.getInstance().showAd());
        // Showing uses up the loaded ad, so none is loaded until the next load.
        assertFalse(AdManager2.getInstance().hasLoadedAd());
        Intent shown = AdState.next();
        assertEquals(AdHostActivity.class.getName(), shown.getComponent().getClassName());
        // The started intent is replayed into a real AdHostActivity so its views can be inspected.
        Activity screen = Robolectric.buildActivity(AdHostActivity.class, shown).setup().get();
        List<View> views = AdState.views(screen.findViewById(android.R.id.content));
        // The second view in the content tree is the native interstitial showing the sample ad's
        // texts.
        assertTrue(views.get(1) instanceof NativeInterstitialAdView);
        assertTrue(AdState.texts(views.get(1)).containsAll(Arrays.asList("Sample app", "Continue")));
        // Only load and show have fired so far; the close comes third.
        assertEquals(Arrays.asList("onAdLoaded", "onAdShown"), calls);

        // Clicking the close icon finishes the host screen and reports onAdClosed to the listener.
        views.stream().filter(v -> v instanceof CloseIconView).findFirst().get().performClick();
        assertTrue(screen.isFinishing());
        assertEquals("onAdClosed", calls.get(2));
        // AdManager2 asks for the next one at once.
        AdState.waitFor(() -> AdManager2.getInstance().hasLoadedAd());
    }
}
