/*
 * Shows an interstitial ad in one of two ways: bindNativeAd builds a native page (1200x627 main
 * creative, icon, title, description, call-to-action button and close button), while setAdData
 * stores the config and requests a WebView, which attachWebView hosts in a controller view with a
 * close button on top. The listener classes of this package read the package-private closeButton,
 * closeListener and callback fields when an event arrives, so they use whatever was last set and
 * do nothing once destroy clears them. Each of those listeners except the visibility toggle ends
 * in closeListener.onClose, and the impression is reported only by pauseAd.
 */
package com.ixvilin.ad.banner;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvilin.Ad;
import com.ixvilin.AdChoicesView;
import com.ixvilin.ad.AdStrings;
import com.ixvilin.ad.AdViewHost;
import com.ixvilin.ad.web.AdRenderer;
import com.ixvilin.ad.web.AdView;
import com.ixvilin.ad.web.AdWebView;
import com.ixvilin.ba.config.AdConfig;
import com.ixvilin.ba.layout.DisplayUtils;
import com.ixvilin.ba.view.CloseIconView;
import com.ixvilin.base.nativead.model.NativeAdData;
import com.ixvilin.core.ImageLoader;
import com.ixvilin.mraid.MraidConfig;

public class NativeInterstitialAdView extends RelativeLayout implements AdRenderer.AdRenderCallback, AdViewHost {

    private static final String OVERLAY_COLOR = AdStrings.INTERSTITIAL_VIEW_TEXT;

    private ImageView mainImage;
    private ImageView iconView;
    private TextView titleView;
    private TextView descriptionView;
    private TextView ctaView;
    private FrameLayout ctaContainer;
    /**
     * Package-private so ControllerVisibilityListener can hide and show it; each render path
     * creates its own.
     */
    CloseIconView closeButton;
    private AdWebView webView;
    private String placementId;
    private Context context;
    CloseListener closeListener;
    AdEventListener callback;
    /**
     * Comes from the display config on the web path and is ORIENTATION_UNDEFINED on the native
     * path; before either it is 0.
     */
    private int orientation;
    private AdConfig adConfig;
    /**
     * Set only on the web path; while it is null, pauseAd reports only to the callback.
     */
    private AdView controller;

    public NativeInterstitialAdView(Context context, String placementId) {
        super(context);
        this.context = context;
        this.placementId = placementId;
    }

    /**
     * Scales the view uniformly so a w x h design, already laid out at scaleToScreen size, fills
     * the limiting screen side, with the metric sizes swapped when isLandscape is true. Example:
     * 1080x1920 portrait with 320x480 gives a screen ratio of 0.5625, below 0.667, so width
     * limits: scaleToScreen(320) = 320 x 1920/640 = 960, and the ratio is 1080/960 = 1.125.
     */
    private static void fitViewToScreen(Context context, View view, float w, float h) {
        int [] size = DisplayUtils.getScreenSize(context);
        float screenW = size[0];
        float screenH = size[1];
        if (isLandscape(context)) {
            screenW = size[1];
            screenH = size[0];
        }
        float screenRatio = screenW / screenH;
        float sourceRatio = w/h;
        float ratio;
        if (screenRatio > sourceRatio) {
            ratio = screenH / DisplayUtils.scaleToScreen(context, h);
        } else {
            ratio = screenW / DisplayUtils.scaleToScreen(context, w);
        }
        view.setScaleX(ratio);
        view.setScaleY(ratio);
    }

    /**
     * Drops drawing caches and skips views that the chosen render path never created.
     */
    private void recycleViews(View ...views) {
        for (final View view : views) {
            if (view == null) {
                continue;
            }
            view.destroyDrawingCache();
        }
    }

    /**
     * Any orientation other than portrait, including undefined, counts as landscape.
     */
    private static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation !=
                Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * The listeners are cleared first so listener objects still attached to child views call
     * nothing afterwards.
     */
    @Override
    public void destroy() {
        closeListener = null;
        callback = null;
        removeAllViews();
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup)parent).removeView(webView);
            }
            // This drops the AdChoices view that attachWebView may have added to the web view.
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        recycleViews(mainImage, titleView, descriptionView, ctaView, closeButton,
                iconView, ctaContainer, NativeInterstitialAdView.this);
    }

    /**
     * Web path: needs adConfig from setAdData and an AdWebView, and asks MraidConfig for
     * controller type 2.
     */
    @Override
    public void attachWebView(WebView webView) {
        this.webView = (AdWebView)webView;
        this.controller = MraidConfig.getController(context, placementId, 2);
        this.orientation = adConfig.getDisplay().getOrientation();
        int layoutMode = adConfig.getDisplay().getLayoutMode();
        LayoutParams layoutParams;
        // Modes 0 and 2 use a fixed 320x480 box scaled by screen length / 640 (960x1440 px for a
        // 1920 px screen); any other mode fills the parent.
        if (layoutMode == 0 || layoutMode == 2)
            layoutParams = new LayoutParams(DisplayUtils.scaleToScreen(context, 320.0F),
                    DisplayUtils.scaleToScreen(context, 480.0F));
        else {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        layoutParams.addRule(CENTER_IN_PARENT);
        FrameLayout rootView = new FrameLayout(context);
        setBackgroundColor(Color.parseColor(AdStrings.INTERSTITIAL_BACKGROUND_COLOR));
        // The listener objects reach closeListener and callback only when events arrive, so
        // setting those later still takes effect.
        controller.setListener(new ControllerListener(this));
        controller.setVisibilityListener(new ControllerVisibilityListener(this));
        // The close button is a 25-unit square at top-right, 75 px at scale 3.0; the same params
        // are passed to addView below.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils.scaleToScreen(context, 25), DisplayUtils.scaleToScreen(context, 25));
        closeButton = new CloseIconView(context);
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        closeButton.setLayoutParams(params);
        closeButton.setOnClickListener(new AdClickListener(this));
        addView(rootView, layoutParams);
        // Only mode 0 is scaled to fit the screen; mode 2 keeps the fixed box.
        if (layoutMode == 0) {
            fitViewToScreen(context, rootView, 320.0F, 480.0F);
        }
        controller.setAdData(adConfig);
        controller.setWebView(this.webView);
        if (adConfig.getSettings().getAdChoicesMode() == 1 && adConfig.getAdChoices() != null) {
            Ad adChoicesModel = new Ad(null, null, null, null, null, null, null, null, 0.0F, 0.0F,
                    null, 0, null, adConfig.getAdChoices().getIconUrl(), adConfig.getAdChoices().getClickUrl(),
                    adConfig.getAdChoices().getIconWidth(), adConfig.getAdChoices().getIconHeight());
            AdChoicesView adChoicesView = new AdChoicesView(context.getApplicationContext(), adChoicesModel);
            this.webView.addView(adChoicesView);
        }
        // The controller view is added before the close button, so the button draws above the web
        // content.
        rootView.addView(controller.getView());
        rootView.addView(closeButton, params);
        if (callback != null) {
            callback.onAdLoaded();
        }
    }

    @Override
    public void setAdData(AdConfig config) {
        this.adConfig = config;
        AdView.requestWebView(context, this);
    }

    /**
     * Native path: a white vertical column fills the view, holding the main image, icon, title and
     * description, then a container that takes the rest with the button at its bottom.
     */
    @Override
    public void bindNativeAd(NativeAdData ad) {
        orientation = Configuration.ORIENTATION_UNDEFINED;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.WHITE);
        LayoutParams relativeLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(linearLayout, relativeLayoutParams);
        // Main image container
        FrameLayout mainImageContainer = new FrameLayout(context);
        // The image strip is 168 units tall, 504 px when the screen length is 1920 px.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.scaleToScreen(context, 168.0F));
        linearLayout.addView(mainImageContainer, linearLayoutParams);
        // Native ad: main image
        mainImage = new ImageView(context);
        mainImage.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mainImageContainer.addView(mainImage, frameLayoutParams);
        // AdChoices (top-start) and the close button (top-end) are added after the image, so both
        // draw over it.
        if (DisplayUtils.hasAdChoices(ad)) {
            frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            frameLayoutParams.gravity = Gravity.START | Gravity.TOP;
            AdChoicesView adChoicesView = new AdChoicesView(context.getApplicationContext(), ad);
            mainImageContainer.addView(adChoicesView, frameLayoutParams);
        }
        closeButton = new CloseIconView(context);
        closeButton.setOnClickListener(new CloseClickListener(this));
        frameLayoutParams = new FrameLayout.LayoutParams(DisplayUtils.scaleToScreen(this.context, 25), DisplayUtils.scaleToScreen(this.context, 25));
        frameLayoutParams.gravity = Gravity.END | Gravity.TOP;
        mainImageContainer.addView(closeButton, frameLayoutParams);
        //native ad: icon
        iconView = new ImageView(context);
        linearLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.scaleToScreen(context, 74), DisplayUtils.scaleToScreen(context, 74));
        linearLayoutParams.topMargin = DisplayUtils.scaleToScreen(context, 35);
        linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(iconView, linearLayoutParams);
        //native ad: title text
        titleView = new TextView(context);
        titleView.setTextSize(15.0f);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayoutParams.topMargin = DisplayUtils.scaleToScreen(context, 15);
        linearLayoutParams.leftMargin = DisplayUtils.scaleToScreen(context, 48);
        linearLayoutParams.rightMargin = DisplayUtils.scaleToScreen(context, 48);
        linearLayout.addView(titleView, linearLayoutParams);
        //native ad: description text
        descriptionView = new TextView(context);
        descriptionView.setTextSize(13.0f);
        descriptionView.setTextColor(0xff707070);
        descriptionView.setLines(5);
        descriptionView.setGravity(Gravity.CENTER);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearLayoutParams.leftMargin = DisplayUtils.scaleToScreen(context, 25);
        linearLayoutParams.rightMargin = DisplayUtils.scaleToScreen(context, 25);
        linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayoutParams.topMargin = DisplayUtils.scaleToScreen(context, 8);
        linearLayout.addView(descriptionView, linearLayoutParams);
        //native ad button container
        FrameLayout buttonContainer = new FrameLayout(context);
        // As the last child with MATCH_PARENT height, it fills whatever height is left below the
        // description.
        linearLayout.addView(buttonContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ctaContainer = new FrameLayout(context);
        // The button is 46 units tall, kept 45 units above the bottom and 38 from each side.
        frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.scaleToScreen(context, 46.0f));
        frameLayoutParams.gravity = Gravity.BOTTOM;
        frameLayoutParams.bottomMargin = DisplayUtils.scaleToScreen(context, 45);
        frameLayoutParams.leftMargin = DisplayUtils.scaleToScreen(context, 38);
        frameLayoutParams.rightMargin = DisplayUtils.scaleToScreen(context, 38);
        buttonContainer.addView(ctaContainer, frameLayoutParams);
        // native ad button
        ctaView = new TextView(context);
        ctaView.setBackgroundDrawable(DisplayUtils.createRoundedBackground());
        // This text is replaced further down by ad.getAdCallToAction().
        ctaView.setText(DisplayUtils.getCallToAction(ad));
        ctaView.setGravity(Gravity.CENTER);
        ctaView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.getScreenScale(context) * 18);
        ctaView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        ctaView.setTextColor(Color.parseColor(AdStrings.CTA_TEXT_COLOR));
        ctaView.setPadding(DisplayUtils.dpToPx(context, 16), DisplayUtils.dpToPx(context, 7), DisplayUtils.dpToPx(context, 16), DisplayUtils.dpToPx(context, 7));
        frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ctaContainer.addView(ctaView, frameLayoutParams);
        // Uses the first creative of the 1200x627 size; both image loads are only started, and
        // onAdLoaded does not wait for them.
        ImageLoader.with(context).
                load(ad.getCreatives(Ad.AD_CREATIVE_SIZE_1200x627).get(0)).into(mainImage).start();
        ImageLoader.with(context).
                load(ad.getIcon()).into(iconView).start();
        titleView.setText(ad.getName());
        descriptionView.setText(ad.getDescription());
        ctaView.setText(ad.getAdCallToAction());
        ctaView.setOnClickListener(new CtaClickListener(this));
        if (callback != null) {
            callback.onAdLoaded();
        }
    }

    /**
     * Reports the impression to the controller (web path only) and to the callback; no flag is
     * kept here, so each call reports again.
     */
    public void pauseAd() {
        if (controller != null) {
            controller.reportImpression();
        }
        if (callback != null) {
            callback.onAdImpression();
        }
    }

    /**
     * Does nothing before attachWebView or after destroy, while webView is null.
     */
    public void loadMainPage() {
        if (webView != null) {
            webView.loadUrl(AdStrings.MAIN_PAGE_URL);
        }
    }

    public void loadBackupPage() {
        if (webView != null) {
            webView.loadUrl(AdStrings.BACKUP_PAGE_URL);
        }
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Null on the native path and before attachWebView.
     */
    public AdView getWebViewController() {
        return controller;
    }

    @Override
    public void setCallback(AdEventListener callback) {
        this.callback = callback;
    }

    /**
     * The listener that every close click, CTA click, controller error and controller close
     * request ends in.
     */
    public void setCloseCallback(CloseListener callback) {
        this.closeListener = callback;
    }

    public interface CloseListener {
        void onClose();
    }
}
