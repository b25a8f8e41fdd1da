/*
 * Drives NormalWebActivity, the in-app browser, by calling its WebView's client callbacks directly
 * through ShadowWebView, as a real page load would. The main looper's clock is then advanced to
 * let timed UI changes fire. The tests cover the progress bar and retry timer, switching sites
 * from the "more" list, and URL filtering. They also cover Back through history, leaving through
 * an interstitial, and per-site user agent and zoom settings. The helpers below build the launch
 * intent, find the page and the retry button, and advance the looper.
 */
package multipleaccounts.cloneapp.ui.activity;

import multipleaccounts.cloneapp.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import ads.PlaceholderAdActivity;
import ads.RateLimiter;
import multipleaccounts.cloneapp.AppStarter;
import multipleaccounts.cloneapp.R;

public class NormalWebActivityTest extends AppTest {

    /** Progress, retry after 15 s, switching app from the more list, Back through history, out through the ad. */
    @Test
    public void browserLoadsSwitchesAndLeavesThroughTheInterstitial() throws Exception {
        AppStarter.preparePhone();
        RateLimiter.getInstance();
        Activity web = AppStarter.start(open("Facebook", "https://m.facebook.com"));
        WebView page = page(web);
        ShadowWebView shadowPage = shadowOf(page);
        WebViewClient client = shadowPage.getWebViewClient();
        ProgressBar bar = web.findViewById(R.id.pb_progress);

        // A page start and a 50% progress report come in before the clock moves. After one second
        // the bar is expected to read 510, not 50, so the bar's value is not the reported
        // percentage copied over.
        client.onPageStarted(page, "https://m.facebook.com", null);
        shadowPage.getWebChromeClient().onProgressChanged(page, 50);
        idle(1000);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(510, bar.getProgress());
        assertFalse(page.isShown());
        // No finish has arrived, so idling to fifteen seconds in total must bring up the retry
        // button. Clicking it must reload exactly once.
        idle(15000);
        Button retry = retryButton(web);
        assertTrue("retry after 15 s", retry != null && retry.isShown());
        retry.performClick();
        assertEquals(1, shadowPage.getReloadInvocations());
        client.onPageStarted(page, "https://m.facebook.com", null);
        client.onPageFinished(page, "https://m.facebook.com");
        // Idling sixteen seconds after a finished load passes the fifteen-second mark again. It
        // checks that a completed load hides the bar and does not bring the retry back.
        idle(16000);
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(page.isShown());
        assertFalse(retry.isShown());
        // A failed load keeps its retry when the error page finishes.
        client.onPageStarted(page, "https://m.facebook.com", null);
        client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://m.facebook.com");
        client.onPageFinished(page, "https://m.facebook.com");
        idle(1000);
        assertTrue(retryButton(web) != null && retryButton(web).isShown());

        View more = web.findViewById(R.id.iv_nav_more);
        more.performClick();
        RecyclerView list = web.findViewById(R.id.rv_app_list);
        // The list's items bind asynchronously, so the activity is settled in 100 ms steps until
        // position 1 exists. There are at most 100 tries. Position 1 is the Twitter entry, as the
        // assertions that follow show.
        for (int i = 0; i < 100 && list.findViewHolderForAdapterPosition(1) == null; i++) {
            AppStarter.settle(web, 100);
        }
        assertEquals(View.VISIBLE, list.getVisibility());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Twitter", ((TextView) web.findViewById(R.id.action_title)).getText());
        assertEquals("https://mobile.twitter.com", shadowPage.getLastLoadedUrl());
        // Returning true for a local file URL means the WebView must not load it. The last loaded
        // URL therefore stays the Twitter page.
        assertTrue(client.shouldOverrideUrlLoading(page, "file:///data/data/multipleaccounts.cloneapp/shared_prefs/config_prefer.xml"));
        assertEquals("https://mobile.twitter.com", shadowPage.getLastLoadedUrl());
        assertEquals(View.GONE, list.getVisibility());
        // After a switch, the cache and history are cleared only once the new site reports its
        // visited history. Before that callback, clearCache must not have run.
        assertFalse(shadowPage.wasClearCacheCalled());
        client.doUpdateVisitedHistory(page, "https://mobile.twitter.com", false);
        assertTrue(shadowPage.wasClearCacheCalled() && shadowPage.wasClearHistoryCalled());

        // Two history entries make going back possible, so Back must call goBack once and keep the
        // activity open instead of finishing it.
        shadowPage.pushEntryToHistory("https://mobile.twitter.com");
        shadowPage.pushEntryToHistory("https://mobile.twitter.com/home");
        web.onBackPressed();
        assertEquals(1, shadowPage.getGoBackInvocations());
        assertFalse(web.isFinishing());
        // The left icon does not finish the browser directly. It starts the placeholder
        // interstitial, and only that screen's close button finishes the browser.
        web.findViewById(R.id.iv_left_icon).performClick();
        Intent ad = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlaceholderAdActivity.class.getName(), ad.getComponent().getClassName());
        assertFalse(web.isFinishing());
        AppStarter.start(ad).findViewById(R.id.btn_close).performClick();
        assertTrue(web.isFinishing());
    }

    /** The two sites the code names get the desktop agent and zoom, on open and on a switch; others the default. */
    @Test
    public void desktopAgentAndZoomOnlyForTheTwoNamedSites() throws Exception {
        AppStarter.preparePhone();
        WebSettings opened = page(AppStarter.start(open("We Heart It", "https://weheartit.com/"))).getSettings();
        assertTrue(opened.getUserAgentString().contains("Macintosh") && opened.getBuiltInZoomControls());

        Activity web = AppStarter.start(open("Facebook", "https://m.facebook.com"));
        WebSettings settings = page(web).getSettings();
        assertFalse(settings.getBuiltInZoomControls());
        web.findViewById(R.id.iv_nav_more).performClick();
        RecyclerView list = web.findViewById(R.id.rv_app_list);
        // Waiting until position 7 is bound means positions 6 and 4 are bound too. Both are
        // clicked later, the second time after only a short idle.
        for (int i = 0; i < 100 && list.findViewHolderForAdapterPosition(7) == null; i++) {
            AppStarter.settle(web, 100);
        }
        list.findViewHolderForAdapterPosition(6).itemView.performClick();
        assertTrue(settings.getUserAgentString().contains("Macintosh") && settings.getBuiltInZoomControls());
        web.findViewById(R.id.iv_nav_more).performClick();
        idle(100);
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        // String.valueOf lets a null agent string pass the check instead of throwing. Switching to
        // position 4 must drop both the desktop agent and zoom.
        assertFalse(String.valueOf(settings.getUserAgentString()).contains("Macintosh"));
        assertFalse(settings.getBuiltInZoomControls());
    }

    /** Opened without a page, the screen opens the app picked from its list. */
    @Test
    public void withoutAPageThePickedAppOpens() throws Exception {
        AppStarter.preparePhone();
        Activity web = AppStarter.start(open("Web", null));
        web.findViewById(R.id.iv_nav_more).performClick();
        RecyclerView list = web.findViewById(R.id.rv_app_list);
        for (int i = 0; i < 100 && list.findViewHolderForAdapterPosition(1) == null; i++) {
            AppStarter.settle(web, 100);
        }
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Twitter", ((TextView) web.findViewById(R.id.action_title)).getText());
        assertEquals("https://mobile.twitter.com", shadowOf(page(web)).getLastLoadedUrl());
    }

    /**
     * A null URL is allowed and is used by the test that opens the screen without a page.
     */
    private static Intent open(String name, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NormalWebActivity.class);
        intent.putExtra("extra_app_name", name);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_form_home", false);
        return intent;
    }

    /**
     * The WebView is read as the first child of the game container rather than by an id, so this
     * relies on it being added there first.
     */
    private static WebView page(Activity web) {
        return (WebView) ((FrameLayout) web.findViewById(R.id.fl_game_container)).getChildAt(0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Searches only two levels. It looks at the direct ViewGroup children of the progress layout
     * and their immediate children, matching a Button by its localized retry label. A retry button
     * placed deeper, or directly in the layout, would give null.
     */
    private static Button retryButton(Activity web) {
        ViewGroup layout = web.findViewById(R.id.progress_layout);
        String label = web.getString(R.string.progress_retry);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) child).getChildCount(); j++) {
                    View view = ((ViewGroup) child).getChildAt(j);
                    if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
                        return (Button) view;
                    }
                }
            }
        }
        return null;
    }
}
