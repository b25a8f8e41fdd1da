/*
 * Builds a 300 by 250 dp ad view in one of two ways. setAdData stores an AdConfig and requests a
 * web view, which attachWebView wraps in an MRAID controller. bindNativeAd instead lays out an
 * image, icon, title, description and call-to-action over a gradient strip from NativeAdData. Both
 * paths set adLoaded and fire onAdLoaded on the callback. An AdLoader created in the constructor
 * watches the view, and its first visibility report after loading stops tracking, reports the
 * impression and notifies the callback. Clicks on the view or the button go to onAdClicked, and
 * destroy tears everything down.
 */
package com.ixvilin.ad.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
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
import com.ixvilin.ba.layout.DisplayUtils;
import com.ixvilin.ad.web.AdRenderer;
import com.ixvilin.ad.web.AdView;
import com.ixvilin.ad.web.AdWebView;
import com.ixvilin.base.nativead.model.NativeAdData;
import com.ixvilin.core.ImageLoader;
import com.ixvilin.core.tracking.AdLoader;
import com.ixvilin.mraid.MraidConfig;

import java.util.Map;

public class NativeAdView extends LinearLayout implements View.OnClickListener, AdLoader.AdLoaderListener<Ad>, AdView.Listener, AdRenderer.AdRenderCallback, AdViewHost {
    private static final String TAG = AdStrings.NATIVE_AD_VIEW_TAG;

    private Context context;
    private String adUnitId;
    private ImageView mainImage;
    private ImageView iconImage;
    private TextView titleView;
    private TextView descriptionView;
    private FrameLayout contentFrame;
    private AdView adView;
    private AdWebView webView;
    /**
     * Set by setAdData and dereferenced in attachWebView, so it must be set before the web view is
     * delivered.
     */
    private AdConfig adData;
    /**
     * adLoaded turns true when either build path finishes, and adVisible turns true at the first
     * impression; hasSelfInMap needs the first true and the second false, so an impression is
     * counted once per load.
     */
    private boolean adLoaded;
    private boolean adVisible;

    /**
     * Visibility tracker, stopped at the first impression or in destroy.
     */
    private AdLoader<Ad> viewTracker;
    private AdViewHost.AdEventListener callback;

    public NativeAdView(Context context, String adUnitId) {
        super(context);
        this.context = context;
        this.adUnitId = adUnitId;
        // The tracker holds the application context rather than the view's own, and registers this
        // view with no Ad attached; its results arrive in onVisibilityChanged.
        this.viewTracker = new AdLoader<>(context
                .getApplicationContext());
        viewTracker.track(this, null);
        viewTracker.setListener(this);
    }

    /**
     * Null entries are skipped, so views that bindNativeAd never built can be passed in.
     */
    private void clearDrawingCaches(View... views) {
        for (View view : views) {
            if (view != null) {
                view.destroyDrawingCache();
            }
        }
    }

    /**
     * Returns true only while the ad is loaded but not yet counted as visible, and only if some
     * key in the map is a NativeAdView; the match is by type, not identity. A null map gives
     * false.
     */
    private boolean hasSelfInMap(Map<View, Ad> map) {
        if (!(adLoaded && !adVisible))
            return false;

        if (map != null) {
            for (View view : map.keySet()) {
                if (view instanceof NativeAdView) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void destroy() {
        // The flags are reset first so a late visibility report cannot count an impression after
        // teardown; any Throwable is caught and dropped, so destroy does not throw.
        try {
            adLoaded = false;
            adVisible = false;

            // isStopped avoids a second stop when onVisibilityChanged has already stopped the
            // tracker.
            if (viewTracker != null && !viewTracker.isStopped()) {
                viewTracker.stop();
            }

            // After the children are removed, the web view is also detached from whatever parent
            // still holds it before it is destroyed and the reference cleared.
            removeAllViews();
            if (webView != null) {
                ViewParent viewParent = webView.getParent();
                if (viewParent != null) {
                    ((ViewGroup) viewParent).removeView(webView);
                }
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }

            clearDrawingCaches(mainImage, iconImage, titleView, descriptionView, contentFrame, this);
        } catch (Throwable e) {
        }
    }

    @Override
    public void attachWebView(WebView webView) {
        // The cast requires the supplied WebView to be an AdWebView; adData is dereferenced below,
        // so setAdData must have run first.
        this.webView = (AdWebView) webView;
        // The controller gets its listener, config and web view before its view is added to the
        // layout.
        this.adView = MraidConfig.getController(context, adUnitId, 1);
        adView.setListener(this);
        adView.setAdData(adData);
        adView.setWebView(this.webView);

        // The AdChoices overlay is added only when the settings mode is 1 and AdChoices data
        // exists; the Ad built here fills only the trailing icon URL, click URL and icon size,
        // with every other argument null or zero.
        if (adData.getSettings().getAdChoicesMode() == 1 && adData.getAdChoices() != null) {
            Ad ad = new Ad(null, null, null, null, null, null, null, null, 0, 0, null, 0, null, adData.getAdChoices().getIconUrl(), adData.getAdChoices().getClickUrl(), adData.getAdChoices().getIconWidth(), adData.getAdChoices().getIconHeight());
            this.webView.addView(new AdChoicesView(context.getApplicationContext(), ad));
        }

        // The controller view gets the same fixed 300 by 250 dp box that bindNativeAd uses.
        LinearLayout.LayoutParams params = new LayoutParams(DisplayUtils.dpToPx(context, 300f), DisplayUtils.dpToPx(context, 250f));
        addView(adView.getView(), params);
        adLoaded = true;
        if (callback != null) {
            callback.onAdLoaded();
        }
    }

    @Override
    public void setAdData(AdConfig adData) {
        this.adData = adData;
        // adData is stored before the request because attachWebView reads it when the web view
        // arrives.
        AdView.requestWebView(context, this);
    }

    @Override
    public void bindNativeAd(NativeAdData nativeAd) {
        // The whole view is clickable, and the CTA below shares this listener, so both report
        // onAdClicked.
        setOnClickListener(this);
        setOrientation(VERTICAL);

        // 计算父布局宽高
        int width = DisplayUtils.dpToPx(context, 300f);
        int height = DisplayUtils.dpToPx(context, 250f);

        // 赋值contentFrame布局
        contentFrame = new FrameLayout(context);
        LinearLayout.LayoutParams contentFrameParams = new LayoutParams(width, height);
        addView(contentFrame, contentFrameParams);

        // 计算大图宽高，上下比例1:1.7
        RelativeLayout mainImageLayout = new RelativeLayout(context);
        // The main image gets height / 1.7 of the frame; a 500 px frame gives 294.1, truncated to
        // 294 px.
        double mainImageHeight = height / 1.7;
        LayoutParams mainImageLayoutParams = new LayoutParams(width, (int) mainImageHeight);
        mainImageLayout.setLayoutParams(mainImageLayoutParams);
        contentFrame.addView(mainImageLayout, mainImageLayoutParams);

        // 大图
        mainImage = new ImageView(context);
        mainImage.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams mainImageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mainImageLayout.addView(mainImage, mainImageParams);

        // 如果支持AdChoice，加AdChoice图标
        if (DisplayUtils.hasAdChoices(nativeAd)) {
            AdChoicesView adChoicesView = new AdChoicesView(context.getApplicationContext(), nativeAd);
            mainImageLayout.addView(adChoicesView);
        }

        // 背景弹出层
        FrameLayout shadowLayout = new FrameLayout(context);
        // A fully transparent overlay that fills the frame and only hosts the gradient strip
        // anchored to its bottom.
        shadowLayout.setBackgroundColor(0x00000000);
        FrameLayout.LayoutParams shadowParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentFrame.addView(shadowLayout, shadowParams);

        // 渐变背景带
        LinearLayout shadowLinearLayout = new LinearLayout(context);
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{Color.parseColor(AdStrings.GRADIENT_START_COLOR), Color.parseColor(AdStrings.GRADIENT_END_COLOR)});
        shadowLinearLayout.setBackgroundDrawable(gradient);
        shadowLinearLayout.setOrientation(VERTICAL);
        // The strip is 128/250 of the frame height, so a 500 px frame gives 256 px; with the image
        // at 294 px, the strip overlaps the image's lower part.
        float shadowHeight = height * 128f / 250f;
        FrameLayout.LayoutParams shadowLinearParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) shadowHeight);
        shadowLinearParams.gravity = Gravity.BOTTOM;
        shadowLayout.addView(shadowLinearLayout, shadowLinearParams);

        // 头像、标题、描述
        LinearLayout iconAndDescription = new LinearLayout(context);
        iconAndDescription.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams iconAndDesParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        // Zero height with weight 1.8 gives the icon row all of the strip's leftover height, since
        // the CTA has no weight and keeps its wrapped height.
        iconAndDesParams.weight = 1.8f;
        iconAndDesParams.setMargins(DisplayUtils.dpToPx(context, 20), DisplayUtils.dpToPx(context, 10), DisplayUtils.dpToPx(context, 20), 0);
        shadowLinearLayout.addView(iconAndDescription, iconAndDesParams);

        // 头像
        iconImage = new ImageView(context);
        iconImage.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 60), DisplayUtils.dpToPx(context, 60));
        iconAndDescription.addView(iconImage, iconParams);

        // 标题、描述容器
        LinearLayout titleAndDes = new LinearLayout(context);
        titleAndDes.setOrientation(VERTICAL);
        LinearLayout.LayoutParams titleAndDesParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleAndDesParams.leftMargin = DisplayUtils.dpToPx(context, 20);
        titleAndDesParams.topMargin = DisplayUtils.dpToPx(context, 3);
        iconAndDescription.addView(titleAndDes, titleAndDesParams);

        // 标题
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTextSize(15);
        titleView.setLines(1);
        titleView.setTextColor(Color.parseColor(AdStrings.TITLE_COLOR));
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleAndDes.addView(titleView, titleParams);

        // 描述
        descriptionView = new TextView(context);
        descriptionView.setTypeface(Typeface.SANS_SERIF);
        descriptionView.setTextSize(13);
        descriptionView.setTextColor(Color.parseColor(AdStrings.DESCRIPTION_COLOR));
        descriptionView.setMaxLines(2);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams desParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleAndDes.addView(descriptionView, desParams);

        //添加CTA按钮
        TextView cta = new TextView(context);
        cta.setBackgroundDrawable(DisplayUtils.createRoundedBackground());
        cta.setText(DisplayUtils.getCallToAction(nativeAd));
        cta.setGravity(Gravity.CENTER);
        float ctaTextSize = 18F;
        // The size is set in raw pixels as 18 times the DisplayUtils screen scale, not in sp.
        cta.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctaTextSize * DisplayUtils.getScreenScale(context));
        cta.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        cta.setTextColor(Color.parseColor(AdStrings.CTA_TEXT_COLOR));
        cta.setPadding(DisplayUtils.dpToPx(context, 16), DisplayUtils.dpToPx(context, 7), DisplayUtils.dpToPx(context, 16), DisplayUtils.dpToPx(context, 7));
        LinearLayout.LayoutParams ctaParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ctaParams.leftMargin = DisplayUtils.dpToPx(context, 20);
        ctaParams.rightMargin = DisplayUtils.dpToPx(context, 20);
        ctaParams.bottomMargin = DisplayUtils.dpToPx(context, 10);
        shadowLinearLayout.addView(cta, ctaParams);
        cta.setOnClickListener(this);

        // Image loading starts only after every target view exists.
        ImageLoader.with(context).load(nativeAd.getIcon()).into(iconImage).start();
        // Uses the first 1200x627 creative. An empty list throws here.
        ImageLoader.with(context).load(nativeAd.getCreatives(Ad.AD_CREATIVE_SIZE_1200x627).get(0)).into(mainImage).start();

        titleView.setText(nativeAd.getName());
        descriptionView.setText(nativeAd.getDescription());
        // This replaces the label set from DisplayUtils.getCallToAction earlier with the ad's own
        // call-to-action text.
        cta.setText(nativeAd.getAdCallToAction());

        // Marks the ad loaded so the next visibility report that includes a NativeAdView can count
        // an impression.
        adLoaded = true;
        if (callback != null) {
            callback.onAdLoaded();
        }
    }

    @Override
    public void onError(String message) {
        // Errors are forwarded only when a callback is set; otherwise they are dropped.
        if (callback != null) {
            callback.onAdError(message);
        }
    }

    @Override
    public void onVisibilityChanged(Map<View, Ad> visibleAds, Map<View, Ad> invisibleAds) {
        // Only the visible map is checked, and invisibleAds is ignored.
        if (hasSelfInMap(visibleAds)) {
            if (viewTracker != null) {
                viewTracker.stop();
            }

            adVisible = true;
            if (adView != null) {
                // adView exists only on the web view path, so native ads report the impression
                // through the callback alone.
                adView.reportImpression();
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

    @Override
    public void setCallback(AdViewHost.AdEventListener callback) {
        // onAdLoaded fires only if the callback is already set when loading finishes; setting it
        // later does not replay that event.
        this.callback = callback;
    }

}
