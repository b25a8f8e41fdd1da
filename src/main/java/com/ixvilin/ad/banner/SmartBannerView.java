/*
 * Builds a banner from either an MRAID web view or native ad data. Its height is 50 dp, or 90 dp
 * on screens at least 720 dp tall and wide enough to scale. attachWebView wraps the web view in a
 * controller and centers it in a full-width container, either filling it (banner type 1) or as a
 * 320 by 50 dp box scaled up to the taller height. bindNativeAd instead lays out an icon, title,
 * description and call-to-action in one row. Both paths share bannerHeight, which is recomputed on
 * configuration changes to resize the container and its children. A constructor-created AdLoader
 * drives a single impression report, and clicks go to the callback.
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
import com.ixvilin.ba.config.AdConfig;
import com.ixvilin.ba.layout.BackgroundImage;
import com.ixvilin.ba.layout.DisplayUtils;
import com.ixvilin.ba.view.SquareImageView;
import com.ixvilin.ad.web.AdRenderer;
import com.ixvilin.ad.web.AdView;
import com.ixvilin.ad.web.AdWebView;
import com.ixvilin.base.nativead.model.NativeAdData;
import com.ixvilin.core.ImageLoader;
import com.ixvilin.core.tracking.AdLoader;
import com.ixvilin.mraid.MraidConfig;

import java.util.Map;

public class SmartBannerView extends LinearLayout implements View.OnClickListener, AdLoader.AdLoaderListener<Ad>, AdView.Listener, AdRenderer.AdRenderCallback, AdViewHost {
    private static final String TAG = AdStrings.SMART_BANNER_TAG;

    private Context context;
    private String adUnitId;
    private FrameLayout container;
    private TextView ctaButton;
    private ImageView iconView;
    private LinearLayout textContainer;
    private AdWebView webView;
    private AdView adView;
    /**
     * The controller's view, kept so applyScale can rescale it after a configuration change.
     */
    private View adContent;
    private AdConfig adData;
    private AdViewHost.AdEventListener callback;

    private boolean adLoaded;
    private boolean adVisible;
    /**
     * 1 means the content fills the container, which is always the case for native ads; otherwise
     * the web content is a 320 by 50 dp box that applyScale may enlarge.
     */
    private int bannerType;
    /**
     * Container height in pixels, set by updateBannerHeight and read by every layout helper.
     */
    private int bannerHeight;

    private AdLoader<Ad> viewTracker;

    public SmartBannerView(Context context, String adUnitId) {
        super(context);

        this.context = context;
        this.adUnitId = adUnitId;
        // The tracker uses the application context and registers this view with no Ad; its reports
        // come back through onVisibilityChanged.
        this.viewTracker = new AdLoader<>(context
                .getApplicationContext());
        viewTracker.track(this, null);
        viewTracker.setListener(this);
    }

    /**
     * True only while loaded and not yet counted as visible, and only if some key in the map is a
     * SmartBannerView, matched by type; a null map gives false.
     */
    private boolean hasSelfInMap(Map<View, Ad> map) {
        if (!(adLoaded && !adVisible))
            return false;

        if (map != null) {
            for (Map.Entry<View, Ad> entry : map.entrySet()) {
                if (entry.getKey() instanceof SmartBannerView) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void destroy() {
        // Resetting the flags first keeps a late visibility report from counting an impression;
        // any Throwable during teardown is swallowed.
        try {
            adLoaded = false;
            adVisible = false;

            if (viewTracker != null && !viewTracker.isStopped()) {
                viewTracker.stop();
            }

            removeAllViews();
            if (webView != null) {
                ViewParent viewParent = webView.getParent();
                if (viewParent != null) {
                    ((ViewGroup) viewParent).removeView(webView);
                }
                webView.destroyDrawingCache();
                webView.destroy();
                webView = null;
            }

            // iconView and textContainer exist only after bindNativeAd; null entries are skipped
            // by clearDrawingCaches.
            clearDrawingCaches(iconView, textContainer, this);
        } catch (Throwable e) {
        }
    }

    private void clearDrawingCaches(View... views) {
        for (View view : views) {
            if (view != null) {
                view.destroyDrawingCache();
            }
        }
    }

    @Override
    public void attachWebView(WebView webView) {
        // adData must already be set by setAdData, because it is read below for AdChoices, the
        // template and the banner type.
        this.webView = (AdWebView) webView;
        this.adView = MraidConfig.getController(context, adUnitId, 1);
        adView.setListener(this);
        adView.setAdData(adData);
        adView.setWebView(this.webView);

        if (adData.getSettings().getAdChoicesMode() == 1 && adData.getAdChoices() != null) {
            Ad ad = new Ad(null, null, null, null, null, null, null, null, 0, 0, null, 0, null, adData.getAdChoices().getIconUrl(), adData.getAdChoices().getClickUrl(), adData.getAdChoices().getIconWidth(), adData.getAdChoices().getIconHeight());
            this.webView.addView(new AdChoicesView(context.getApplicationContext(), ad));
        }

        this.adContent = adView.getView();
        // The height is computed before the container is created with it.
        updateBannerHeight();
        FrameLayout.LayoutParams containerParams;

        this.bannerType = adData.getTemplate().getBannerType();

        // Type 1 lets the content fill the container; any other value draws the banner background
        // and centers a 320 by 50 dp box, scaled when possible.
        if (bannerType == 1) {
            containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        } else {
            setBackgroundDrawable(BackgroundImage.SMART_BANNER_BG.toDrawable());
            containerParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(context, 320f), DisplayUtils.dpToPx(context, 50f));
            applyScale();
        }

        // The container spans the full width at bannerHeight, and the center gravity keeps a
        // scaled box centered, since views scale about their center by default.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, bannerHeight);
        this.container = new FrameLayout(context);
        addView(container, layoutParams);
        containerParams.gravity = Gravity.CENTER;
        container.addView(adContent, containerParams);

        adLoaded = true;
        if (callback != null) {
            callback.onAdLoaded();
        }
    }

    @Override
    public void setAdData(AdConfig adData) {
        this.adData = adData;
        AdView.requestWebView(context, this);
    }

    @Override
    public void bindNativeAd(NativeAdData nativeAd) {
        // Native ads always use type 1, so applyConfiguration never calls applyScale for them.
        bannerType = 1;
        setOnClickListener(this);

        setBackgroundColor(Color.WHITE);
        updateBannerHeight();
        this.container = new FrameLayout(context);
        addView(container, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, bannerHeight));


        LinearLayout linearLayout = new LinearLayout(context);
        LayoutParams linearLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundColor(Color.WHITE);
        container.addView(linearLayout, linearLayoutParams);

        // add icon
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // The icon sits in a wrap-width RelativeLayout, and its margins are applied later by
        // updateChildLayouts.
        this.iconView = new SquareImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        layout.addView(iconView);
        if (DisplayUtils.hasAdChoices(nativeAd)) {
            AdChoicesView adChoicesView = new AdChoicesView(context.getApplicationContext(), nativeAd);
            layout.addView(adChoicesView);
        }
        linearLayout.addView(layout);

        // add title and description
        textContainer = new LinearLayout(context.getApplicationContext());
        textContainer.setOrientation(LinearLayout.VERTICAL);
        // Zero width with weight 1 gives the text column all of the row width left between the
        // icon and the CTA.
        LinearLayout.LayoutParams textContainerParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        textContainerParams.weight = 1.0f;
        textContainerParams.rightMargin = DisplayUtils.dpToPx(context, 5);
        textContainerParams.leftMargin = DisplayUtils.dpToPx(context, 3);
        linearLayout.addView(textContainer, textContainerParams);
        TextView titleView = new TextView(context);
        titleView.setTextColor(-15658735);
        titleView.setTextSize(11);
        titleView.setLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.BOTTOM);
        titleView.setText(nativeAd.getName());
        TextView descView = new TextView(context);
        descView.setTextColor(-11250604);
        descView.setTextSize(9);
        descView.setLines(2);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setText(nativeAd.getDescription());
        LinearLayout.LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        // Weights 7 and 11 split the column height, so in a 90 dp banner the title gets 35 dp and
        // the description 55 dp.
        titleParams.weight = 7.0f;
        LinearLayout.LayoutParams descParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        descParams.weight = 11.0f;
        textContainer.addView(titleView, titleParams);
        textContainer.addView(descView, descParams);

        //添加CTA按钮
        ctaButton = new TextView(context);
        ctaButton.setBackgroundDrawable(DisplayUtils.createRoundedBackground());
        ctaButton.setText(DisplayUtils.getCallToAction(nativeAd));
        ctaButton.setGravity(Gravity.CENTER);
        float ctaTextSize = 14F;
        // The size is in raw pixels, 14 times the DisplayUtils screen scale.
        ctaButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctaTextSize * DisplayUtils.getScreenScale(context));
        ctaButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        ctaButton.setTextColor(Color.parseColor(AdStrings.CTA_TEXT_COLOR));
        ctaButton.setPadding(DisplayUtils.dpToPx(context, 16), 0, DisplayUtils.dpToPx(context, 16), 0);
        linearLayout.addView(ctaButton);
        // The icon and CTA params depend on bannerHeight, so they are applied once both views
        // exist and again on every configuration change.
        updateChildLayouts();

        ImageLoader.with(context).load(nativeAd.getIcon()).into(iconView).start();

        adLoaded = true;
        if (callback != null) {
            callback.onAdLoaded();
        }
    }

    @Override
    public void onError(String message) {
        if (callback != null) {
            callback.onAdError(message);
        }
    }

    @Override
    public void onVisibilityChanged(Map<View, Ad> visibleAds, Map<View, Ad> invisibleAds) {
        if (hasSelfInMap(visibleAds)) {
            if (viewTracker != null) {
                viewTracker.stop();
            }

            adVisible = true;
            if (adView != null) {
                adView.reportImpression();
            }
            if (callback != null) {
                callback.onAdImpression();
            }
        }
    }

    /**
     * The height is 50 dp by default and 90 dp only when getScreenHeightDp is at least 720 and
     * getScaleRatio is nonzero. updateChildLayouts and applyScale compare against these exact dp
     * values.
     */
    public void updateBannerHeight() {
        //设置banner默认高度
        bannerHeight = DisplayUtils.dpToPx(context, 50f);
        float screenHeightDp = DisplayUtils.getScreenHeightDp(context);
        // getScaleRatio is checked only on tall screens, so a tall but narrow screen keeps 50 dp.
        if (screenHeightDp >= 720f) {
            // 满足缩放比
            float scaleRatio = getScaleRatio();
            if (scaleRatio > 0) {
                bannerHeight = DisplayUtils.dpToPx(context, 90f);
            }
        }
    }

    /**
     * The icon margin is 5 dp, tripled to 15 dp when the banner is exactly 90 dp. The CTA gets top
     * and bottom margins of one fifth of bannerHeight, so a 180 px banner gives 36 px each and
     * leaves 108 px for the button.
     */
    private void updateChildLayouts() {
        if (iconView != null) {
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            int margin = DisplayUtils.dpToPx(context, 5f);

            if (bannerHeight == DisplayUtils.dpToPx(context, 90f)) {
                margin = margin * 3;
            }
            iconParams.topMargin = margin;
            iconParams.bottomMargin = margin;
            iconParams.leftMargin = margin;
            iconView.setLayoutParams(iconParams);
        }
        if (ctaButton != null) {
            LinearLayout.LayoutParams ctaParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            ctaParams.rightMargin = DisplayUtils.dpToPx(context, 3f);
            ctaParams.topMargin = (int) (bannerHeight / 5f);
            ctaParams.bottomMargin = (int) (bannerHeight / 5f);
            ctaParams.gravity = Gravity.CENTER_VERTICAL;
            ctaButton.setLayoutParams(ctaParams);
        }
    }

    /**
     * Falls back to scale 1 when the screen is too narrow or the banner stayed at 50 dp; a ratio
     * of 1.8 makes a 320 by 50 dp box draw at about 576 by 90 dp. adContent must be set, so this
     * runs only after attachWebView.
     */
    private void applyScale() {
        // 可接受的缩放比
        float scaleRatio = getScaleRatio();
        if (scaleRatio == 0 || bannerHeight == DisplayUtils.dpToPx(context, 50f)) {
            scaleRatio = 1f;
        }
        adContent.setScaleX(scaleRatio);
        adContent.setScaleY(scaleRatio);
    }

    /**
     * screenRatio divides the first getScreenSize entry by 320 dp in pixels, and defRatio is 90 dp
     * over 50 dp, about 1.8 depending on dpToPx rounding. At density 2, 1440 px gives 2.25, so 1.8
     * is returned; at density 3, 1080 px gives 1.125, so 0 means no scaling.
     */
    private float getScaleRatio() {
        float screenRatio = DisplayUtils.getScreenSize(context)[0] * 1f / DisplayUtils.dpToPx(context, 320f);
        float defRatio = DisplayUtils.dpToPx(context, 90f) * 1f / DisplayUtils.dpToPx(context, 50f);

        // 未达到缩放比，不缩放
        if (screenRatio < defRatio) {
            return 0;
        }
        return defRatio;
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onAdClicked();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The superclass runs first, and any Exception from re-layout is caught so a configuration
        // change does not propagate out of this view.
        super.onConfigurationChanged(newConfig);
        try {
            this.applyConfiguration(newConfig);
        } catch (Exception e) {
        }
    }

    /**
     * 处理横竖屏
     */
    private void applyConfiguration(Configuration configuration) {
        if (configuration == null)
            return;

        // container exists only after attachWebView or bindNativeAd; before that, the resulting
        // exception ends in the caller's catch.
        updateBannerHeight();
        container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, bannerHeight));
        updateChildLayouts();

        // Only type 0 is rescaled here: type 1 fills its container, and other template types keep
        // the scale set in attachWebView.
        if (bannerType == 0) {
            applyScale();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width comes from the spec size whatever its mode, so the banner takes the full
        // offered width while keeping the height LinearLayout measured.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = getMeasuredHeight();
        setMeasuredDimension(width, height);
    }

    @Override
    public void setCallback(AdViewHost.AdEventListener callback) {
        // onAdLoaded reaches the callback only if it is set before either build path finishes.
        this.callback = callback;
    }

}
