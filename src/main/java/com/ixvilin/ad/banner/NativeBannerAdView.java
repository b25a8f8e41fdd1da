/*
 * Shows a 320x50 dp banner ad in one of two ways: bindNativeAd builds a native row of icon, title,
 * description and call-to-action button, while setAdData stores the config and requests a WebView,
 * which attachWebView hosts in a controller view from MraidConfig. Either path ends by setting
 * rendered and firing onAdLoaded. An AdLoader tracks this view's visibility from construction, and
 * the first visible report after rendering stops tracking and sends one impression to the
 * controller and the callback. destroy resets the flags, stops tracking and releases the web view.
 */
package com.ixvilin.ad.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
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
import com.ixvilin.ba.view.SquareImageView;
import com.ixvilin.base.nativead.model.NativeAdData;
import com.ixvilin.core.ImageLoader;
import com.ixvilin.core.tracking.AdLoader;
import com.ixvilin.mraid.MraidConfig;

import java.util.Map;

public class NativeBannerAdView extends LinearLayout implements View.OnClickListener, AdLoader.AdLoaderListener<Ad>, AdView.Listener,
        AdRenderer.AdRenderCallback, AdViewHost {

    private static final String CTA_TEXT = AdStrings.BANNER_VIEW_TEXT;

    /**
     * Set true at the end of either render path and false by destroy; impressions count only while
     * it is true.
     */
    private boolean rendered;
    private String placementId;
    /**
     * Calls onVisibilityChanged; stopped after the first impression or by destroy.
     */
    private AdLoader<Ad> viewTracker;
    private Context context;
    private AdEventListener callback;
    private AdConfig adConfig;
    /**
     * Set only on the web path, so on the native path no impression reaches a controller.
     */
    private AdView controller;
    private AdWebView webView;
    private ImageView iconView;
    private LinearLayout textContainer;
    /**
     * Limits impressions to one per render; only destroy clears it again.
     */
    private boolean impressionSent;

    public NativeBannerAdView(Context context, String placementId) {
        super(context);
        this.context = context;
        this.placementId = placementId;
        // The application context is used so the tracker does not hold on to the host view's
        // context.
        viewTracker = new AdLoader<Ad>(context.getApplicationContext());
        // Registers this view itself with no ad object, so hasImpression can find it among the
        // visible keys.
        viewTracker.track(this, null);
        viewTracker.setListener(this);
    }

    /**
     * Drops each view's drawing cache, skipping nulls such as the icon and text views, which are
     * never created on the web path.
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
     * True only when rendered, not yet reported, and the visible map holds a NativeBannerAdView
     * key; the match is by type, and an empty or null map gives false.
     */
    private boolean hasImpression(Map<View, Ad> visibleViews) {
        if (!rendered || impressionSent || visibleViews == null) {
            return false;
        }
        for (final View view : visibleViews.keySet()) {
            if (view instanceof NativeBannerAdView) {
                return true;
            }
        }
        return false;
    }

    /**
     * Everything sits inside a catch of Throwable, so a failing step ends teardown silently and
     * skips the steps after it.
     */
    @Override
    public void destroy() {
        try {
            // Flags are reset first so a visibility report that still arrives cannot count as an
            // impression.
            rendered = false;
            impressionSent = false;
            // The first impression may already have stopped the tracker, hence the isStopped
            // check.
            if (viewTracker != null && !viewTracker.isStopped()) {
                viewTracker.stop();
            }
            removeAllViews();
            if (webView != null) {
                // The web view is detached from whatever parent it has, which removeAllViews does
                // not reach when that parent is not this view.
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup)parent).removeView(webView);
                }
                webView.destroyDrawingCache();
                webView.destroy();
                webView = null;
            }
            recycleViews(iconView, textContainer, NativeBannerAdView.this);
        } catch (Throwable e) {
            // ignored
        }
    }

    /**
     * Web path: the cast requires an AdWebView, and adConfig must already be stored, which
     * setAdData does before it requests the web view. This view asks for controller type 1, and
     * controller errors return through onError.
     */
    @Override
    public void attachWebView(WebView webView) {
        this.webView = (AdWebView)webView;
        this.controller = MraidConfig.getController(context, placementId, 1);
        controller.setListener(this);
        controller.setAdData(adConfig);
        controller.setWebView(this.webView);
        // With AdChoices mode 1 and AdChoices data present, an Ad that carries only the AdChoices
        // icon URL, click URL and icon size (everything else null or zero) feeds an AdChoicesView
        // laid over the web view.
        if (adConfig.getSettings().getAdChoicesMode() == 1 && adConfig.getAdChoices() != null) {
            Ad adChoicesModel = new Ad(null, null, null, null, null, null, null, null, 0.0F, 0.0F,
                    null, 0, null, adConfig.getAdChoices().getIconUrl(), adConfig.getAdChoices().getClickUrl(),
                    adConfig.getAdChoices().getIconWidth(), adConfig.getAdChoices().getIconHeight());
            AdChoicesView adChoicesView = new AdChoicesView(context.getApplicationContext(), adChoicesModel);
            this.webView.addView(adChoicesView);
        }
        // The controller view gets a fixed 320x50 dp slot; at density 2.0, dpToPx gives 640x100
        // px.
        LayoutParams linearLayoutParams = new LayoutParams(DisplayUtils.dpToPx(context, 320), DisplayUtils.dpToPx(context, 50));
        addView(controller.getView(), linearLayoutParams);
        rendered = true;
        if (callback != null) {
            callback.onAdLoaded();
        }
    }

    /**
     * The config is stored before the web view is requested because attachWebView reads it.
     */
    @Override
    public void setAdData(AdConfig config) {
        this.adConfig = config;
        AdView.requestWebView(context, this);
    }

    @Override
    public void bindNativeAd(NativeAdData ad) {
        // A click anywhere on the banner reaches onClick, which only notifies the callback.
        setOnClickListener(this);
        setBackgroundColor(Color.WHITE);
        LinearLayout linearLayout = new LinearLayout(context);
        LayoutParams linearLayoutParams = new LayoutParams(DisplayUtils.dpToPx(context, 320.0F),
                DisplayUtils.dpToPx(context, 50.0F));
        linearLayout.setOrientation(HORIZONTAL);
        linearLayout.setBackgroundColor(Color.WHITE);
        addView(linearLayout, linearLayoutParams);
        //native ad: icon
        RelativeLayout imageLayout = new RelativeLayout(context);
        // Icon column: wrap width and full row height; SquareImageView keeps the icon square
        // inside its 5 dp top, bottom and left margins.
        linearLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        imageLayout.setLayoutParams(linearLayoutParams);
        this.iconView = new SquareImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        int margins =  DisplayUtils.dpToPx(context, 5);
        params.topMargin = margins;
        params.bottomMargin = margins;
        params.leftMargin = margins;
        iconView.setLayoutParams(params);
        imageLayout.addView(iconView, params);
        if (DisplayUtils.hasAdChoices(ad)) {
            AdChoicesView adChoicesView = new AdChoicesView(context.getApplicationContext(), ad);
            imageLayout.addView(adChoicesView);
        }
        linearLayout.addView(imageLayout);
        textContainer = new LinearLayout(context.getApplicationContext());
        textContainer.setOrientation(VERTICAL);
        // Zero width with weight 1 gives the text column all the width left after the icon and the
        // button.
        linearLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        linearLayoutParams.weight = 1;
        linearLayoutParams.rightMargin = DisplayUtils.dpToPx(context, 5);
        linearLayoutParams.leftMargin = DisplayUtils.dpToPx(context, 3);
        linearLayout.addView(textContainer, linearLayoutParams);
        //native ad: title text
        TextView titleTextView = new TextView(context);
        titleTextView.setTextColor(0xff111111);
        titleTextView.setTextSize(11.0f);
        titleTextView.setLines(1);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setGravity(Gravity.BOTTOM);
        titleTextView.setText(ad.getName());
        //native ad: description text
        TextView descriptionTextView = new TextView(context);
        descriptionTextView.setTextColor(0xff545454);
        descriptionTextView.setTextSize(9.0f);
        descriptionTextView.setLines(2);
        descriptionTextView.setEllipsize(TextUtils.TruncateAt.END);
        descriptionTextView.setText(ad.getDescription());
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        // Both heights are 0, so the weights split the column: the title gets 7/18 of it and the
        // description 11/18.
        titleLayoutParams.weight = 7;
        LinearLayout.LayoutParams descriptionLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        descriptionLayoutParams.weight = 11;
        textContainer.addView(titleTextView, titleLayoutParams);
        textContainer.addView(descriptionTextView, descriptionLayoutParams);
        // native ad button
        TextView ctaTextView = new TextView(context);
        ctaTextView.setBackgroundDrawable(DisplayUtils.createRoundedBackground());
        ctaTextView.setText(DisplayUtils.getCallToAction(ad));
        ctaTextView.setGravity(Gravity.CENTER);
        // The size is in raw pixels, scaled by screen length / 640; a portrait height of 1280 px
        // gives scale 2.0 and 28 px text.
        float ratio = DisplayUtils.getScreenScale(context);
        ctaTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ratio * 14);
        ctaTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        ctaTextView.setTextColor(Color.parseColor(AdStrings.CTA_TEXT_COLOR));
        ctaTextView.setPadding(DisplayUtils.dpToPx(context, 16), 0 , DisplayUtils.dpToPx(context, 16), 0);
        LinearLayout buttonContainer = new LinearLayout(context);
        // This one params object is used both for the button inside buttonContainer and for
        // buttonContainer in the row, so both get the 3 dp right margin, the 5.5 dp vertical
        // margins and vertical centring.
        linearLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        linearLayoutParams.rightMargin = DisplayUtils.dpToPx(context, 3);
        linearLayoutParams.topMargin = DisplayUtils.dpToPx(context, 5.5f);
        linearLayoutParams.bottomMargin = DisplayUtils.dpToPx(context, 5.5f);
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        buttonContainer.addView(ctaTextView, linearLayoutParams);
        linearLayout.addView(buttonContainer, linearLayoutParams);
        //native ad: download and set icon
        ImageLoader.with(context).
                load(ad.getIcon()).into(this.iconView).start();
        rendered = true;
        if (callback != null) {
            callback.onAdLoaded();
        }
    }

    /**
     * Reached from the controller on the web path; the reason is only passed on to the callback.
     */
    @Override
    public void onError(String reason) {
        if (callback != null) {
            callback.onAdError(reason);
        }
    }

    @Override
    public void onVisibilityChanged(Map<View, Ad> visibleViews, Map<View, Ad> invisibleViews) {
        // Tracking stops and impressionSent is set before reporting, so later visibility reports
        // are ignored.
        if (hasImpression(visibleViews)) {
            if (viewTracker != null) {
                viewTracker.stop();
            }
            impressionSent = true;
            if (controller != null) {
                controller.reportImpression();
            }
            if (callback != null) {
                callback.onAdImpression();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onAdClicked();
        }
    }

    /**
     * Must be set before rendering to receive onAdLoaded, which fires only at the end of
     * bindNativeAd and attachWebView.
     */
    @Override
    public void setCallback(AdEventListener callback) {
        this.callback = callback;
    }
}
