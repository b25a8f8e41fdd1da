/*
 * Robolectric tests of the house ads that AdManager keeps as AdInfo rows in LitePal: the splash
 * ad, the icon tile in the clone grid, first-run seeding and picture fetching. Tests seed the
 * bundled ads with seedDefaultAds and change rows or the day's counters in ad_prefer. They then
 * run AdManager.init again so the rows are reloaded, build activities and wait for the UI to show
 * the new state. The Analytics log tag is searched to check which ad events were reported. Every
 * wait goes through AdState.waitFor, which fails after a bounded time instead of hanging.
 */
package ads;

import multipleaccounts.cloneapp.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.xdragon.xadsdk.model.AdInfo;
import com.xdragon.xadsdk.ui.view.IconAdView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;

import jonathanfinerty.once.Once;

import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;

import multipleaccounts.cloneapp.AppStarter;
import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.ui.activity.HomeActivity;
import multipleaccounts.cloneapp.ui.activity.RecommendGuideActivity;
import multipleaccounts.cloneapp.ui.activity.SplashActivity;

/** House ads. */
public class AdManagerTest extends AppTest {
    /**
     * Today's date in the format used by the daily counter keys and by the Once mark checked
     * below.
     */
    private final String today = CommonUtils.formatDate(System.currentTimeMillis());

    @Before
    public void freshAds() throws Exception {
        AppStarter.preparePhone();
        AdState.reset();
    }

    private static boolean logged(String event) {
        // Matches any Analytics log message that contains the event text, anywhere in the message.
        return ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.contains(event));
    }

    @Test
    public void splashShowsAHouseAdAndAfterAClickWaitsForTheReturn() throws Exception {
        // A later launch: the first one seeded the bundled ads (see the subscriber test).
        AdManager.getInstance().seedDefaultAds();
        // Without this mark the splash would take the first-run seeding path described in the
        // subscriber test.
        Once.markDone("init_ad_data");
        // The day's 20 interstitials were shown, so none preloads and the splash waits its full 8 s (a loaded one would end it at once).
        PreferenceHelper.getPrefs("ad_prefer").edit().putInt("show_ad_total_count_" + today, 20).commit();
        // The controller is kept so the splash can later be paused and resumed, as when the user
        // returns from the store.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        View adView = splash.findViewById(R.id.splash_ad);
        // The ad view turns visible once a house ad is ready, so the test waits for it; the
        // default splash image is then hidden.
        AdState.waitFor(() -> adView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, splash.findViewById(R.id.iv_splash_default).getVisibility());
        assertTrue(logged("AppHider_splash=展示"));
        // The rewarded video is still initialised even though interstitials have hit the cap.
        assertNotNull(AdManager2.rewardedVideoAd);

        // The click should open a Play Store link with ACTION_VIEW, log a second splash event and
        // mark the type-4 AdInfo row clicked in the database.
        adView.performClick();
        Intent store = AdState.next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/"));
        assertTrue(logged("AppHider_splash=点击"));
        assertTrue(DataSupport.findAll(AdInfo.class).stream().anyMatch(a -> a.getAdType() == 4 && a.isClicked()));

        // The splash's wait ends (the day's counters are reset then), but it stays until the user is back.
        AdState.waitFor(() -> Once.beenDone(today));
        // The 20 seeded above now reads back as 0.
        assertEquals(0, AdManager3.getDailyShowCount(splash));
        // No screen is launched while the user is still away in the store.
        assertNull(AdState.next());
        // Pausing then resuming stands in for the user coming back, and only then does the splash
        // route to RecommendGuideActivity and finish.
        controller.pause().resume();
        assertEquals(RecommendGuideActivity.class.getName(), AdState.next().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Next start, back before the wait ends: the splash routes then, and not again when the wait ends after it is gone.
        AdState.reset();
        PreferenceHelper.getPrefs("ad_prefer").edit().putInt("show_ad_total_count_" + today, 20).commit();
        // Clearing today's Once mark lets the end of this start's wait be seen again.
        Once.clearDone(today);
        ActivityController<SplashActivity> again = Robolectric.buildActivity(SplashActivity.class).setup();
        View ad = again.get().findViewById(R.id.splash_ad);
        AdState.waitFor(() -> ad.getVisibility() == View.VISIBLE);
        ad.performClick();
        assertEquals(Intent.ACTION_VIEW, AdState.next().getAction());
        again.pause().resume();
        assertEquals(RecommendGuideActivity.class.getName(), AdState.next().getComponent().getClassName());
        // The splash is destroyed here, so the assertNull below covers the wait ending with no
        // live splash.
        again.pause().stop().destroy();
        AdState.waitFor(() -> Once.beenDone(today));
        assertNull(AdState.next());
    }

    private static IconAdView tile(ActivityController<HomeActivity> home) {
        // Walks every view under the clone grid and returns the first IconAdView, or null when no
        // ad tile is shown.
        return (IconAdView) AdState.views(home.get().findViewById(R.id.rv_multi)).stream()
                .filter(v -> v instanceof IconAdView).findFirst().orElse(null);
    }

    @Test
    public void cloneGridShowsAnIconAdTileAndDropsItWhenItsPictureFails() throws Exception {
        AdManager.getInstance().seedDefaultAds();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The grid fills asynchronously, so the tile is awaited before its drawable and texts are
        // checked.
        AdState.waitFor(() -> tile(home) != null);
        assertNotNull(tile(home).getDrawable());
        // Two levels up from the tile, the text views must include the house ad's app name.
        assertTrue(AdState.texts((View) tile(home).getParent().getParent()).contains("AppHider"));
        home.pause().stop().destroy();

        // With invalid image data refused, decoding the three-byte pictures fails.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        for (AdInfo info : DataSupport.findAll(AdInfo.class)) {
            info.setPic(new byte[]{1, 2, 3});
            info.save();
        }
        // init runs again so AdManager reads the rewritten rows.
        AdManager.getInstance().init(MApp.getAppContext());
        ActivityController<HomeActivity> again = Robolectric.buildActivity(HomeActivity.class).setup();
        AdState.waitFor(() -> tile(again) != null);
        // The tile first appears with no drawable, and after the next resume the grid drops it.
        assertNull(tile(again).getDrawable());
        again.pause().resume();
        AdState.waitFor(() -> tile(again) == null);
    }

    @Test
    public void firstRunSeedsTheAdsAndSubscribersAndClickedOrPicturelessAdsGetNone() throws Exception {
        // The subscription makes the user a subscriber, and the test expects such a user to see no
        // ads.
        MApp.getInstance().setSubscriptions(Arrays.asList("vip_monthly"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AdState.waitFor(splash::isFinishing);
        // The first run seeds six bundled ads into the database.
        assertEquals(6, DataSupport.findAll(AdInfo.class).size());
        AdManager.getInstance().init(MApp.getAppContext());
        // Ad types 4 and 5 both have displayable pictures right after seeding, so the ads missing
        // below come from the subscription rather than from pictures.
        assertTrue(AdManager.getInstance().hasDisplayablePic(4) && AdManager.getInstance().hasDisplayablePic(5));
        assertEquals(View.GONE, splash.findViewById(R.id.splash_ad).getVisibility());
        assertFalse(AdManager2.isInterstitialLoaded());
        assertNull(AdManager2.rewardedVideoAd);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The home screen gets 1500 ms, enough time for a tile to appear if one were going to.
        AppStarter.settle(home.get(), 1500);
        assertNull(tile(home));

        for (AdInfo info : DataSupport.findAll(AdInfo.class)) {
            // Type 5 is marked clicked and type 4 loses its picture, so each type is withheld for
            // a different reason.
            info.setClicked(info.getAdType() == 5);
            info.setPic(info.getAdType() == 4 ? null : info.getPic());
            info.save();
        }
        AdManager.getInstance().init(MApp.getAppContext());
        assertFalse(AdManager.getInstance().hasDisplayablePic(5) || AdManager.getInstance().hasDisplayablePic(4));
        // With neither type displayable, the icon ad list is null rather than empty.
        assertNull(AdManager.getInstance().getIconAds());
    }

    /** A picture fetched at start reaches the ads the start listed, so they can show without a restart. */
    @Test
    public void aPictureFetchedAtStartReachesTheListedAds() throws Exception {
        // A 4 by 4 bitmap encoded by ImageUtils is the body the local server returns for every
        // path.
        byte[] png = ImageUtils.toBytes(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // Port 0 lets the system pick a free port, which is read back below to build the content
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            AdManager.getInstance().seedDefaultAds();
            // Every seeded ad loses its picture and points at the local server, so a picture can
            // only come from the fetch.
            for (AdInfo info : DataSupport.findAll(AdInfo.class)) {
                info.setPic(null);
                info.setContentUrl("http://localhost:" + server.getAddress().getPort() + "/ad.png");
                info.save();
            }
            AdManager.getInstance().init(MApp.getAppContext());
            // The wait succeeds only if the downloaded bytes reach the ad already listed by init,
            // with no second init.
            AdState.waitFor(() -> AdManager.getInstance().hasDisplayablePic(4));
        } finally {
            // The server stops even when the wait fails, so no listener outlives the test.
            server.stop(0);
        }
    }
}
