/*
 * Shows the page at the URL passed in "extra_url" inside a WebView that is built at run time, with
 * its own progress bar, timeout and retry view. The WebViewClient drives the flow. Page start
 * shows the loading layout and posts a 15-second timeout. Chrome progress and page finish feed
 * animateProgress. When the animation reaches the end of the scale, the loading layout is hidden
 * unless a load error has set loadFailed. Errors and timeouts switch to the retry view, and retry
 * reloads the page. Back steps through the WebView history before leaving with RESULT_OK.
 */
package multipleaccounts.cloneapp.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.base.BaseActivity;
import multipleaccounts.cloneapp.view.ProgressLayout;

public class GpPaymentCenterActivity extends BaseActivity implements Animator.AnimatorListener {

    private ProgressLayout progressLayout;
    private ProgressBar progressBar;
    private FrameLayout gameContainer;
    private TextView noFunctionMsg;
    private WebView webView;
    private WebSettings webSettings;
    private ImageView backButton;
    private TextView titleText;
    private String url;
    /**
     * Set by onReceivedError. It keeps the retry view from being hidden when the progress
     * animation completes, and it is cleared on retry, on back navigation and when a new load
     * starts.
     */
    private boolean loadFailed = false;
    /**
     * When set, the next history update clears cache, history, form data and cookies, and the flag
     * is then reset.
     */
    private boolean clearPending = false;
    protected ObjectAnimator progressAnimator;

    /**
     * Created on the main thread, so timeoutTask runs there; onPageFinished removes it.
     */
    private Handler handler = new Handler();

    // Shows the retry view if the page is still loading when the timeout fires
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Does nothing if the page has already reached 100, so a slow but finished load is
            // left alone.
            if (webView != null && webView.getProgress() < 100) {
                if (progressBar != null) {
                    progressBar.setProgress(1);
                }
                if (progressAnimator != null) {
                    progressAnimator.removeListener(GpPaymentCenterActivity.this);
                    progressAnimator.cancel();
                }
                showRetry();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gp_payment);
        readIntentUrl();
        initViews();
        loadWebPage();
    }

    /**
     * The URL may be null; loadWebPage handles that case without creating a WebView.
     */
    private void readIntentUrl() {
        Intent intent = getIntent();
        url = intent.getStringExtra("extra_url");
    }

    private void initViews() {
        progressLayout = findViewById(R.id.progress_layout);
        progressBar = findViewById(R.id.pb_progress);
        gameContainer = findViewById(R.id.fl_game_container);
        noFunctionMsg = findViewById(R.id.tv_no_fuction_msg);
        backButton = findViewById(R.id.iv_left_icon);
        titleText = findViewById(R.id.action_title);
        titleText.setText(getString(R.string.payment_center));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar back icon always closes with RESULT_OK, even if the page never
                // loaded.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void loadWebPage() {
        // With no URL, a message is shown and no WebView is created, so webView stays null for the
        // rest of the activity's life.
        if (url == null) {
            noFunctionMsg.setVisibility(View.VISIBLE);
            hideLoading();
            return;
        }
        noFunctionMsg.setVisibility(View.GONE);
        webView = new WebView(this);
        // The WebView fills the container.
        gameContainer.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollbarFadingEnabled(false);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setNeedInitialFocus(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSaveFormData(false);
        // Skips the cache so every load fetches the page fresh.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webView.setWebViewClient(new PaymentWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        loadFailed = false;
        // A URL that does not start with "http" is never loaded, and the retry view is shown
        // directly.
        if (url.startsWith("http")) {
            webView.loadUrl(url);
        } else {
            showRetry();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return with request code 1 reloads the page; everything else is
        // ignored.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 1:
                webView.reload();
                break;
            default:
                break;
        }
    }

    // The progress bar runs on a 0..1000 scale, ten steps per percent
    public void animateProgress(final int percent) {
        // Animates the bar toward percent × 10 over 500 ms on the bar's own thread queue. For
        // example, 50 sets the target to 500.
        if (progressBar == null) {
            return;
        }
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                if (progressBar == null) {
                    return;
                }
                // The bar never moves backward. A target below the current value is dropped, so a
                // late, smaller progress report cannot undo a larger one.
                if (progressBar.getProgress() > percent * 10) {
                    return;
                }
                if (progressAnimator != null) {
                    progressAnimator.cancel();
                    progressAnimator.removeListener(GpPaymentCenterActivity.this);
                }
                progressBar.setVisibility(View.VISIBLE);
                progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), percent * 10);
                progressAnimator.setDuration(500);
                progressAnimator.start();
                // The listener is attached after start, so onAnimationEnd gets the end of this
                // run. The previous animator is cancelled above after its listener is removed.
                progressAnimator.addListener(GpPaymentCenterActivity.this);
            }
        });
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator, boolean isReverse) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Only a target of 1000 or more gets here. That comes from onPageFinished passing 101, or
        // onProgressChanged reporting 100, both of which give 1010.
        if (progressBar.getProgress() >= 1000) {
            progressBar.setVisibility(View.GONE);
            // Leaves the hidden bar at a low value ready for the next page. A failed load keeps
            // its retry view.
            progressBar.setProgress(100);
            if (!loadFailed) hideLoading();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    public void clearWebData() {
        // Clears the WebView's cache, history, form data, find matches and SSL choices, then all
        // cookies in the shared CookieManager.
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.clearMatches();
        webView.clearSslPreferences();
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
    }

    protected void showLoading() {
        if (progressLayout != null) {
            progressLayout.show();
        }
    }

    protected void hideLoading() {
        if (progressLayout != null) {
            progressLayout.hide();
        }
    }

    /**
     * Shows the error view with its retry button. The retry reloads the WebView when one exists and
     * clears loadFailed.
     */
    public void showRetry() {
        // The retry listener is handed to ProgressLayout, so the retry button works only while
        // that layout exists.
        if (progressLayout != null) {
            progressLayout.showError(new ProgressLayout.RetryListener() {
                @Override
                public void onRetry() {
                    if (webView != null) {
                        loadFailed = false;
                        webView.reload();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the load and detaches the WebView from its container before destroying it, then
        // drops the reference.
        if (webView != null) {
            webView.stopLoading();
            webView.setVisibility(View.GONE);
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            webView.removeAllViews();
            webView.clearCache(false);
            webView.destroy();
            webView = null;
            System.gc();
        }
        // Listeners are removed before cancel, so cancelling does not call back into this activity
        // during destruction.
        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
        super.onDestroy();
    }

    class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Adds 1 to the reported progress, so 100 becomes 101 and gives a target of 1010, past
            // the 1000 threshold in onAnimationEnd.
            animateProgress(newProgress + 1);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    class PaymentWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each new page shows the loading layout and restarts the 15-second timeout; a single
            // removeCallbacks in onPageFinished removes all pending posts.
            showLoading();
            animateProgress(-1);
            handler.postDelayed(timeoutTask, 15 * 1000);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // From API 21, every navigation is handled here by returning true: a web page loads in
            // this WebView (see openLink).
            if (Build.VERSION.SDK_INT >= 21) {
                openLink(view, url);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A target of 101 gives 1010, which lets onAnimationEnd hide the loading layout unless
            // loadFailed is set.
            animateProgress(101);
            handler.removeCallbacks(timeoutTask);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Set before showRetry so the progress animation that is still running does not hide
            // the error view when it ends.
            loadFailed = true;
            showRetry();
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // Runs on each history update but does something only when clearPending is set.
            if (clearPending) {
                clearWebData();
                clearPending = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history first. Only when there is none does the screen close
        // with RESULT_OK.
        if (webView != null && webView.canGoBack()) {
            loadFailed = false;
            webView.goBack();
        } else {
            setResult(RESULT_OK);
            super.onBackPressed();
        }
    }
}
