/*
 * Robolectric tests for the payment center web screen, reached from the home menu. Page loading is
 * simulated by calling the WebView's client and chrome-client callbacks by hand through
 * ShadowWebView, while looper time is advanced to fire the progress updates and the load timeout.
 * The first test covers progress, the timeout's Retry, and going back through the page history.
 * The second covers how links are routed and what a failed load leaves on screen. The helpers that
 * open the home screen and find views come from a static import.
 */
package multipleaccounts.cloneapp.ui.activity;

import multipleaccounts.cloneapp.AppTest;

import static multipleaccounts.cloneapp.ui.activity.PremiumFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import multipleaccounts.cloneapp.AppStarter;
import multipleaccounts.cloneapp.R;

public class GpPaymentCenterActivityTest extends AppTest {
    @Test
    public void paymentCenterLoadsThePageOffersRetryAndWalksBack() throws Exception {
        newPhone();
        tapMenu(home(), R.id.menu_home_payment_center);
        Intent intent = nextScreen();
        Activity screen = AppStarter.start(intent);
        assertEquals("Payment Center", ((TextView) screen.findViewById(R.id.action_title)).getText().toString());
        // The WebView is added at run time as the first child of this container rather than
        // declared in the layout.
        WebView web = (WebView) ((ViewGroup) screen.findViewById(R.id.fl_game_container)).getChildAt(0);
        ShadowWebView page = shadowOf(web);
        // The page address arrives in the `extra_url` extra and must be the first URL loaded.
        String url = intent.getStringExtra("extra_url");
        assertEquals(url, page.getLastLoadedUrl());

        // The page starts and reports progress; the bar follows on its 0..1000 scale.
        page.getWebViewClient().onPageStarted(web, url, null);
        // After one second of looper time at progress 49, the bar reads 500, and the page stays
        // hidden while loading.
        page.getWebChromeClient().onProgressChanged(web, 49);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ProgressBar bar = screen.findViewById(R.id.pb_progress);
        assertEquals(500, bar.getProgress());
        assertFalse(web.isShown());

        // Not loaded in 15 seconds: the retry shows, and reloads the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // The Retry button has no id to look it up by, so it is found by its text among visible
        // buttons.
        find(screen.getWindow().getDecorView(), v -> v instanceof Button && v.isShown() && "Retry".contentEquals(((Button) v).getText()))
                .performClick();
        // Retry reloads the current page rather than loading the URL again.
        assertEquals(1, page.getReloadInvocations());
        page.getWebViewClient().onPageStarted(web, url, null);
        page.getWebChromeClient().onProgressChanged(web, 100);
        // A full start, 100 percent, and finish sequence hides the bar and shows the page.
        page.getWebViewClient().onPageFinished(web, url);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(web.isShown());

        // While the page has history, Back steps back in the page and the screen stays open.
        page.setCanGoBack(true);
        screen.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(screen.isFinishing());
        page.setCanGoBack(false);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Closing the screen reports RESULT_OK to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /** The payment page's links: web pages load in it, a local file does not, another scheme goes to its app; a failed load keeps Retry. */
    @Test
    public void paymentPageLinksAndAFailedLoad() throws Exception {
        newPhone();
        tapMenu(home(), R.id.menu_home_payment_center);
        Activity screen = AppStarter.start(nextScreen());
        WebView web = (WebView) ((ViewGroup) screen.findViewById(R.id.fl_game_container)).getChildAt(0);
        ShadowWebView page = shadowOf(web);
        WebViewClient client = page.getWebViewClient();
        String url = page.getLastLoadedUrl();
        // Earlier starts are cleared so the null check below sees only what the link handler
        // starts.
        shadowOf(app()).clearNextStartedActivities();
        // A local file link is consumed: nothing new is loaded and no activity is started.
        assertTrue(client.shouldOverrideUrlLoading(web, "file:///data/data/multipleaccounts.cloneapp/shared_prefs/config_prefer.xml"));
        assertEquals(url, page.getLastLoadedUrl());
        assertNull(shadowOf(app()).getNextStartedActivity());
        // A non-web scheme is consumed and handed to another app as a VIEW intent with the same
        // URI.
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=com.whatsapp"));
        assertEquals(url, page.getLastLoadedUrl());
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.whatsapp", store.getDataString());
        // A web link is also consumed, but the screen loads it itself, so the last loaded URL
        // changes.
        assertTrue(client.shouldOverrideUrlLoading(web, url + "/pay"));
        assertEquals(url + "/pay", page.getLastLoadedUrl());

        client.onPageStarted(web, url, null);
        // An error arriving between start and finish leaves the Retry button shown once the page
        // finishes.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", url);
        client.onPageFinished(web, url);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(find(screen.getWindow().getDecorView(), v -> v instanceof Button && v.isShown() && "Retry".contentEquals(((Button) v).getText())));
    }
}
