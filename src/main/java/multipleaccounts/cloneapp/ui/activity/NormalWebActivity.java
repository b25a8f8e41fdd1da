/*
 * Hosts an in-app browser: one WebView, a toolbar with a toggleable list of web apps, and an
 * interstitial ad shown on exit. onCreate binds the views and reads the url and title extras, then
 * builds the WebView only when a url was given; picking an app from the list later creates the
 * WebView if needed and loads that app's url. Loading drives a shared progress bar: the WebView
 * callbacks feed updateProgress, whose animator reports back through this activity's Animator
 * listener to hide the loading view. A 15 second timeout and load errors switch to a retry view
 * instead. Leaving through back or the toolbar shows the interstitial when allowed, otherwise it
 * finishes, and closing the ad also finishes.
 */
package multipleaccounts.cloneapp.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.google.ads.mediation.facebook.FacebookAdapter;

import java.util.ArrayList;
import java.util.List;

import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.adapter.ListAppAdapter;
import multipleaccounts.cloneapp.base.BaseActivity;
import multipleaccounts.cloneapp.view.ProgressLayout;

import ads.AdmobListener;
import ads.AdmobRequest;
import ads.AdmobInterstitial;
import ads.AppListManager;
import ads.RateLimiter;
import ads.ItemInfo;
import ads.AnalyticsHelper;
import ads.TaskRunner;

public class NormalWebActivity extends BaseActivity implements Animator.AnimatorListener {

    private static final String logTag = "NormalWebActivity";

    ProgressLayout progressLayout;
    ProgressBar progressBar;
    FrameLayout gameContainer;
    TextView noFunctionMsg;
    ImageView leftIcon;
    TextView titleView;
    ImageView moreIcon;
    RecyclerView appList;
    protected ObjectAnimator progressAnimator;

    private WebView webView;
    private WebSettings webSettings;
    private String url;
    private String appTitle;
    private AdmobInterstitial interstitialAd;
    private List<ItemInfo> appItems = new ArrayList<>();
    private ListAppAdapter appAdapter;
    /**
     * Set by a page error and cleared before each new load, back step or retry; while it is true,
     * the finishing progress animation leaves the retry view in place.
     */
    private boolean loadFailed = false;
    /**
     * Tracks whether the app list is shown; the more icon toggles it and picking an app resets it
     * to closed.
     */
    private boolean moreMenuOpen = false;
    /**
     * Set when an app is picked from the list; the next history update clears cache, history, form
     * data and cookies once, then resets it.
     */
    private boolean needClearCache = false;
    private static final String osInfo = "Linux; U; Android " + Build.VERSION.RELEASE;
    private static final String userAgent = "Mozilla/5.0 (" + osInfo + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_web);

        bindViews();
        readIntentExtras();
        setupToolbar();
        setupWebView();
        setupAppList();
        loadAd();
    }

    private void bindViews() {
        progressLayout = findViewById(R.id.progress_layout);
        progressBar = findViewById(R.id.pb_progress);
        gameContainer = findViewById(R.id.fl_game_container);
        noFunctionMsg = findViewById(R.id.tv_no_fuction_msg);
        leftIcon = findViewById(R.id.iv_left_icon);
        titleView = findViewById(R.id.action_title);
        moreIcon = findViewById(R.id.iv_nav_more);
        appList = findViewById(R.id.rv_app_list);
        // Toggles the app list and swaps the icon between the category and close images;
        // setupToolbar then sets the category image, which matches the starting closed state.
        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreMenuOpen) {
                    moreMenuOpen = false;
                    appList.setVisibility(View.GONE);
                    moreIcon.setImageResource(R.drawable.ic_category);
                } else {
                    moreMenuOpen = true;
                    appList.setVisibility(View.VISIBLE);
                    moreIcon.setImageResource(R.drawable.ic_close);
                }
            }
        });
    }

    private void readIntentExtras() {
        url = getIntent().getStringExtra("extra_url");
        appTitle = getIntent().getStringExtra("extra_app_name");
    }

    private void setupToolbar() {
        // Without the app-name extra, the title keeps whatever text the layout gives it.
        if (appTitle != null) {
            titleView.setText(appTitle);
        }
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitBrowser();
            }
        });
        moreIcon.setImageResource(R.drawable.ic_category);
        moreIcon.setVisibility(View.VISIBLE);
    }

    private void setupWebView() {
        // With no url the WebView is not created until an app is picked from the list, and webView
        // stays null. Back, retry and destroy check for that.
        if (url == null) {
            noFunctionMsg.setVisibility(View.VISIBLE);
            hideLoading();
            return;
        } else {
            noFunctionMsg.setVisibility(View.GONE);
        }


        webView = new WebView(NormalWebActivity.this);
        gameContainer.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Third-party cookies are allowed only where that API exists, on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollbarFadingEnabled(false);

        webSettings = webView.getSettings();
        // JavaScript and DOM storage are on, every load skips the cache (LOAD_NO_CACHE), and
        // passwords and form data are not saved.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setNeedInitialFocus(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSaveFormData(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccess(true);
        // Two listed sites get zoom controls and a desktop browser user agent; any other url keeps
        // the WebView's default agent with zoom controls off. The same choice is made again when
        // an app is picked from the list.
        if (url.equals("https://web.whatsapp.com") || url.equals("https://weheartit.com/")) {
            webSettings.setBuiltInZoomControls(true);
            webSettings.setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/66.0.3359.181 Safari/537.36");
        } else {
            webSettings.setBuiltInZoomControls(false);
        }

        webView.setWebViewClient(new WebViewHandler());
        webView.setWebChromeClient(new WebChromeHandler());
        // Only urls starting with http are loaded, which includes https; anything else goes
        // straight to the retry view.
        loadFailed = false;
        if (url.startsWith("http")) {
            webView.loadUrl(url);
        } else {
            showRetryView();
        }
    }

    /**
     * Runs from doUpdateVisitedHistory after a list pick, so the new app starts without the
     * previous one's cache, history, form data or cookies; it needs webView to exist.
     */
    public void clearWebData() {
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.clearMatches();
        webView.clearSslPreferences();
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
    }

    private void setupAppList() {
        appList.setLayoutManager(new LinearLayoutManager(this));
        // The free-app list is fetched in TaskRunner's when step, and the adapter is created only
        // in done, so the list takes no clicks until the data has arrived.
        TaskRunner.getInstance().when(() -> appItems = AppListManager.getInstance().getFreeApps())
                .done(v -> {
                    appAdapter = new ListAppAdapter(NormalWebActivity.this, appItems);
                    appList.setAdapter(appAdapter);

                    appAdapter.setListener(new ListAppAdapter.OnAppClickListener() {
                        @Override
                        public void onAppClick(int position, ItemInfo itemInfo) {
                            // url is set before setupWebView so that a WebView created here starts
                            // with the picked app's url and settings.
                            url = itemInfo.getUrl();
                            // Opened without a url, the screen has no WebView yet: it is made for
                            // the picked app.
                            if (webView == null) {
                                setupWebView();
                            }
                            // The site check from setupWebView is repeated, and for other sites
                            // the agent is reset with null, so a WebView that last showed a listed
                            // site drops the desktop agent.
                            if (itemInfo.getUrl().equals("https://web.whatsapp.com") || url.equals("https://weheartit.com/")) {
                                webSettings.setBuiltInZoomControls(true);
                                webSettings.setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/66.0.3359.181 Safari/537.36");
                            } else {
                                webSettings.setUserAgentString(null);
                                webSettings.setBuiltInZoomControls(false);
                            }
                            // Makes the next history update clear the previous app's web data.
                            needClearCache = true;
                            moreMenuOpen = false;
                            appList.setVisibility(View.GONE);
                            titleView.setText(itemInfo.getLabel());
                            moreIcon.setImageResource(R.drawable.ic_category);
                            webView.loadUrl(itemInfo.getUrl());
                        }
                    });
                });
    }

    private void loadAd() {
        // The interstitial is created and requested as the screen opens, so it can be ready by the
        // time the user leaves.
        interstitialAd = new AdmobInterstitial(NormalWebActivity.this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            Bundle extras = new FacebookAdapter.FacebookExtrasBundleBuilder()
                    .setNativeBanner(false)
                    .build();
            AdmobRequest ad = new AdmobRequest.Builder()
                    .addNetworkExtrasBundle(FacebookAdapter.class, extras)
                    .build();
            interstitialAd.loadAd(ad);
            // Closing the ad finishes the activity, completing the exit that exitBrowser handed
            // over to the ad.
            interstitialAd.setAdListener(new AdmobListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }

                @Override
                public void onAdLoaded() {
                    AnalyticsHelper.getInstance(NormalWebActivity.this).logEvent("广告统计", "请求", "请求成功");
                }

                @Override
                public void onAdLeftApplication() {
                    AnalyticsHelper.getInstance(NormalWebActivity.this).logEvent("广告统计", "点击", "退出浏览器全屏");
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // Error codes 0 to 3 each log their own failure event; any other code logs
                    // nothing before the base handler runs.
                    switch (i) {
                        case 0:
                            AnalyticsHelper.getInstance(NormalWebActivity.this).logEvent("广告统计", "请求", "请求失败_内部错误");
                            break;
                        case 1:
                            AnalyticsHelper.getInstance(NormalWebActivity.this).logEvent("广告统计", "请求", "请求失败_请求无效");
                            break;
                        case 2:
                            AnalyticsHelper.getInstance(NormalWebActivity.this).logEvent("广告统计", "请求", "请求失败_网络问题");
                            break;
                        case 3:
                            AnalyticsHelper.getInstance(NormalWebActivity.this).logEvent("广告统计", "请求", "请求失败_缺少资源");
                            break;
                    }
                    super.onAdFailedToLoad(i);
                }
            });
        }
    }

    private void exitBrowser() {
        // The ad shows only when it is loaded, the user has no subscription and the rate limiter
        // is not in cooldown; otherwise a failure event is logged and the activity finishes at
        // once. When the ad shows, finishing waits for onAdClosed.
        if (interstitialAd != null && interstitialAd.isLoaded()
                && !MApp.getInstance().hasSubscription() && !RateLimiter.getInstance().isWithinCooldown()) {
            AnalyticsHelper.getInstance(NormalWebActivity.this).logEvent("广告统计", "展示", "退出浏览器全屏");
            interstitialAd.show();
        } else {
            AnalyticsHelper.getInstance(NormalWebActivity.this).logEvent("广告统计", "展示", "退出浏览器全屏展示失败");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first, clearing loadFailed so the page it returns to can
        // hide the loading view again; exiting happens only when there is nothing to go back to or
        // no WebView exists.
        if (webView != null && webView.canGoBack()) {
            loadFailed = false;
            webView.goBack();
        } else {
            exitBrowser();
        }
    }

    protected void showLoading() {
        if (progressLayout != null) {
            progressLayout.showProgress();
        }
    }

    protected void hideLoading() {
        if (progressLayout != null) {
            progressLayout.showContent();
        }
    }

    public void showRetryView() {
        if (progressLayout != null) {
            // Retry clears loadFailed and reloads, so a successful reload lets the finishing
            // progress animation hide the error view.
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
    protected void onResume() {
        super.onResume();
    }

    private Handler handler = new Handler();
    // Shows the retry view if the page has not finished loading in time
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Acts only if the page is still below 100 percent when the delay posted in
            // onPageStarted runs out; the bar drops to 1, any running animation is cancelled and
            // detached from this listener, and the retry view appears.
            if (webView != null && webView.getProgress() < 100) {
                progressBar.setProgress(1);
                if (progressAnimator != null) {
                    progressAnimator.cancel();
                    progressAnimator.removeListener(NormalWebActivity.this);
                }
                showRetryView();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The WebView is stopped, taken out of its parent and destroyed before the field is
        // nulled. The animator loses its listeners before it is cancelled, so onAnimationEnd
        // cannot run during teardown.
        if (webView != null) {
            webView.stopLoading();
            webView.setVisibility(View.GONE);
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.clearCache(false);
            webView.destroy();
            webView = null;
            System.gc();
        }
        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
        super.onDestroy();
    }

    /**
     * Works in tenths: the input is multiplied by 10, so a page report of 49 arrives as 50 and
     * targets 500, and the finished page's 101 targets 1010. The work is posted to the bar's
     * thread and animates over 500 ms from the bar's current value.
     */
    public void updateProgress(final int progress) {
        if (progressBar == null)
            return;
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                if (progressBar == null)
                    return;
                // The bar never moves backwards: when it is at 600, a call with 30 (target 300)
                // does nothing. onPageStarted's -1 gives a target of -10, so it is dropped while
                // the bar is at 0 or above.
                if (progressBar.getProgress() > progress * 10) {
                    return;
                }
                // Any running animation is cancelled and detached before a new one starts, so only
                // the latest target can reach onAnimationEnd.
                if (progressAnimator != null) {
                    progressAnimator.cancel();
                    progressAnimator.removeListener(NormalWebActivity.this);
                }

                progressBar.setVisibility(View.VISIBLE);
                progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), progress * 10);
                progressAnimator.setDuration(500);
                progressAnimator.start();
                progressAnimator.addListener(NormalWebActivity.this);
            }
        });
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A value of 1000 or more means the page is done. The bar is reset to 100 rather than left
        // full, because the backward guard would otherwise reject every later target below 1000.
        // A failed load keeps its retry view.
        if (progressBar.getProgress() >= 1000) {
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(100);
            if (!loadFailed) hideLoading();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 1 and RESULT_OK reloads the current page.
        if (resultCode == RESULT_OK && requestCode == 1) {
            webView.reload();
        }
    }

    /**
     * Forwards page progress plus one, so the first report of 0 already sets a visible target of
     * 10; the JavaScript dialog overrides keep the default behaviour.
     */
    class WebChromeHandler extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            updateProgress(newProgress + 1);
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

    class WebViewHandler extends WebViewClient {

        /**
         * Each page start shows the loading view and schedules the 15000 ms timeout, which
         * onPageFinished removes; the -1 progress call is dropped by updateProgress's backward
         * guard.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoading();
            updateProgress(-1);
            handler.postDelayed(timeoutTask, 15 * 1000);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // From Lollipop on, whatsapp.com links are left to the WebView's default handling.
            // Every other link is handled here (a web page loads in this same view, see openLink).
            // Older versions use the default handling for all links.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (url.contains(".whatsapp.com")) {
                    return false;
                }
                openLink(view, url);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 101 maps to 1010, the same target as a final progress report of 100, and so crosses
            // the 1000 mark that onAnimationEnd checks; removeCallbacks also drops every pending
            // timeout, including any posted by redirects.
            updateProgress(101);
            handler.removeCallbacks(timeoutTask);
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The failure is marked before the retry view appears, so the progress animation that
            // finishes afterwards leaves the retry view up.
            loadFailed = true;
            showRetryView();
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // Runs the one-time clear requested by a list pick at the first history update after
            // it, then drops the flag so later navigation keeps its data.
            if (needClearCache) {
                clearWebData();
                needClearCache = false;
            }
        }

    }
}
