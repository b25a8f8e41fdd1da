package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xdragon.xadsdk.model.AdInfo;
import com.xdragon.xadsdk.ui.view.IconAdView;

import java.util.Arrays;

import jonathanfinerty.once.Once;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import multipleaccounts.cloneapp.AppStarter;
import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.ui.activity.HomeActivity;
import multipleaccounts.cloneapp.ui.activity.RecommendGuideActivity;
import multipleaccounts.cloneapp.ui.activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdManagerTest {

    @Before
    public void freshAds() throws Exception {
        AppStarter.preparePhone();
        AdState.reset();
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void splashShowsASeededHouseAdAndAfterAClickWaitsForTheReturn() throws Exception {
        // A later launch: the first one seeded the bundled ads (see the subscriber test).
        AdManager.getInstance().seedDefaultAds();
        Once.markDone("init_ad_data");
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        View adView = splash.findViewById(R.id.splash_ad);
        AdState.waitFor(() -> adView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, splash.findViewById(R.id.iv_splash_default).getVisibility());
        assertTrue(logged("AppHider_splash=展示"));
        assertNotNull(AdManager2.rewardedVideoAd);

        adView.performClick();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("play.google.com"));
        assertTrue(logged("AppHider_splash=点击"));
        assertTrue(DataSupport.findAll(AdInfo.class).stream()
                .anyMatch(a -> a.getAdType() == 4 && a.isClicked() && "AppHider".equals(a.getAppName())));

        // The splash's own wait ends (the day's counters reset then), but it stays until the user is back.
        AdState.waitFor(() -> Once.beenDone(CommonUtils.formatDate(System.currentTimeMillis())));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        controller.pause().resume();
        assertEquals(RecommendGuideActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private static IconAdView iconAd(View view) {
        if (view instanceof IconAdView) {
            return (IconAdView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            IconAdView found = iconAd(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View cloneGrid(ActivityController<HomeActivity> home) {
        return home.get().findViewById(R.id.rv_multi);
    }

    @Test
    public void cloneGridShowsAnIconAdTileAndDropsItWhenItsPictureFails() throws Exception {
        AdManager.getInstance().seedDefaultAds();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        AdState.waitFor(() -> iconAd(cloneGrid(home)) != null);
        IconAdView tile = iconAd(cloneGrid(home));
        assertNotNull(tile.getDrawable());
        TextView name = ((View) tile.getParent().getParent()).findViewById(R.id.item_app_name);
        assertEquals("AppHider", name.getText().toString());
        home.pause().stop().destroy();

        // Pictures that cannot be decoded: the tile is offered, fails, and goes on the next resume.
        for (AdInfo info : DataSupport.findAll(AdInfo.class)) {
            info.setPic(new byte[]{1, 2, 3});
            info.save();
        }
        AdManager.getInstance().init(MApp.getAppContext());
        ActivityController<HomeActivity> again = Robolectric.buildActivity(HomeActivity.class).setup();
        AdState.waitFor(() -> iconAd(cloneGrid(again)) != null);
        assertNull(iconAd(cloneGrid(again)).getDrawable());
        again.pause().resume();
        AdState.waitFor(() -> iconAd(cloneGrid(again)) == null);
    }

    @Test
    public void houseAdsAreSeededOnTheFirstRunAndKeptFromSubscribersAndFromClickedOrPicturelessAds() throws Exception {
        MApp.getInstance().setSubscriptions(Arrays.asList("vip_monthly"));
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AdState.waitFor(() -> Once.beenDone("init_ad_data"));
        AppStarter.settle(splash, 1000);
        assertEquals(6, DataSupport.findAll(AdInfo.class).size());
        assertTrue(AdManager.getInstance().hasDisplayablePic(5));
        assertTrue(AdManager.getInstance().hasDisplayablePic(4));
        assertFalse(AdManager.getInstance().hasDisplayablePic(1));
        assertEquals(View.GONE, splash.findViewById(R.id.splash_ad).getVisibility());
        assertFalse(AdManager2.isInterstitialLoaded());
        assertNull(AdManager2.rewardedVideoAd);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        AppStarter.settle(home.get(), 1500);
        assertNull(iconAd(cloneGrid(home)));

        MApp.getInstance().clearSubscriptions();
        for (AdInfo info : DataSupport.findAll(AdInfo.class)) {
            info.setClicked(info.getAdType() == 5);
            info.setPic(info.getAdType() == 4 ? null : info.getPic());
            info.save();
        }
        AdManager.getInstance().init(MApp.getAppContext());
        assertFalse(AdManager.getInstance().hasDisplayablePic(5));
        assertFalse(AdManager.getInstance().hasDisplayablePic(4));
        assertNull(AdManager.getInstance().getIconAds());
    }
}
