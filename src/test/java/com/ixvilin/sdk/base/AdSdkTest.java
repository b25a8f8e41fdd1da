package com.ixvilin.sdk.base;

import multipleaccounts.cloneapp.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import com.ixvilin.GdprRegionCheckListener;
import com.ixvilin.ba.ad.BannerAd;
import com.ixvilin.ba.ad.InterstitialAd;
import com.ixvilin.ba.ad.RectangleBannerAd;
import com.ixvilin.ba.ad.StaticBannerAd;
import com.ixvilin.ext.M0;
import com.ixvilin.ext.M1;
import com.ixvilin.util.ThreadUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ads.AdState;

public class AdSdkTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    private final GdprRegionCheckListener listener = new GdprRegionCheckListener() {
        @Override
        public void onCheckSuccess(boolean consentNeeded) {
            answers.add("consent needed: " + consentNeeded);
        }

        @Override
        public void onCheckFailed() {
            answers.add("failed");
        }
    };

    @Before
    public void freshSdk() throws Exception {
        AdState.reset();
    }

    /** Waits until the SDK's background thread has run what it was given so far, and what that gave it. */
    private static void drain() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            ThreadUtil.execute(done::countDown);
            assertTrue(done.await(20, TimeUnit.SECONDS));
        }
    }

    @Test
    public void initChecksItsArgumentsRunsItsTaskToTheEndAndRefusesTheSameAppTwice() throws Exception {
        AdSdk.init(null, "app-key", null, listener);
        AdSdk.init(app, "", null, listener);
        // The channel pattern is a hidden string: empty, it matches any channel given.
        AdSdk.init(app, "app-key", new SdkOptions().setChannel("store"), listener);
        drain();
        assertNull(AdSdk.currentAppId);
        assertTrue(answers.isEmpty());

        AdSdk.init(app, "app-key", new SdkOptions().setLimit(20), listener);
        // No server is set (UrlProvider), so the region check fails.
        assertEquals("failed", answers.poll(20, TimeUnit.SECONDS));
        assertEquals("app-key", AdSdk.currentAppId);
        // The hidden names are all empty: M0's permission is not granted, so the success line is not logged, and
        // the stored settings share one key, which keeps the last write (the check time).
        assertTrue(ShadowLog.getLogsForTag("").stream().anyMatch(l -> l.type == Log.ERROR));
        assertFalse(ShadowLog.getLogsForTag("").stream().anyMatch(l -> l.type == Log.INFO));
        AdSdkManager manager = AdSdkManager.getInstance(app);
        assertTrue(manager.getLastCheckTime() > 0);
        assertEquals(50, manager.getLimit());
        assertEquals("", manager.readAppId(app));

        AdSdk.init(app, "app-key", null, listener);
        drain();
        assertTrue(answers.isEmpty());
    }

    @Test
    public void loaderRegistryGivesTheAdaptersLoaderForEachAdType() throws Exception {
        BlockingQueue<Object> first = new LinkedBlockingQueue<>();
        AdSdkManager manager = AdSdkManager.getInstance(app);
        // The first ask loads the adapters on the SDK's thread; later ones answer at once.
        manager.fetchAdLoader(3, first::add);
        assertEquals(InterstitialAd.class, first.poll(20, TimeUnit.SECONDS));
        List<Object> loaders = new ArrayList<>();
        for (int type : new int[]{1, 5, 6, 2}) {
            manager.fetchAdLoader(type, loader -> loaders.add(loader == null ? "none" : loader));
        }
        assertEquals(Arrays.asList(BannerAd.class, RectangleBannerAd.class, StaticBannerAd.class, "none"), loaders);
        List<Object> adapters = new ArrayList<>();
        manager.getSdkList(list -> list.forEach(adapter -> adapters.add(adapter.getClass())));
        assertEquals(Arrays.asList(M0.class, M1.class), adapters);
    }
}
