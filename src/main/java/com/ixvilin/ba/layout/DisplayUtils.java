package com.ixvilin.ba.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.DisplayMetrics;

import com.ixvilin.Ad;
import com.ixvilin.ad.AdStrings;
import com.ixvilin.ba.ad.AdActivity;
import com.ixvilin.ad.preload.PreloadTask;
import com.ixvilin.base.nativead.model.NativeAdData;

/**
 * Static helpers for pixel and dp conversion, screen scaling against a 640 px design size, and
 * shared pieces of the ad layouts.
 */
public class DisplayUtils {

    private static final String defaultText = AdStrings.DISPLAY_UTILS_TEXT;

    /**
     * Converts length provided in pixels to density-independent pixels (dp) units.
     * @param px length in pixels
     * @return length in dp units
     */
    public static int pxToDp(float px, Context context) {
        // Adding 0.5 before the int cast rounds non-negative results to the nearest whole dp. For
        // example, 75 px at density 2.0 gives 37.5 + 0.5, which becomes 38.
        return (int)((px / context.getResources().getDisplayMetrics().density) + 0.5F);
    }

    /**
     * Returns 1 for portrait, 2 for landscape and 0 otherwise. These match
     * Configuration.ORIENTATION_PORTRAIT, ORIENTATION_LANDSCAPE and ORIENTATION_UNDEFINED, which
     * getScreenScale relies on when it compares against ORIENTATION_LANDSCAPE.
     */
    public static int getScreenOrientation(Context context){
        int orientation=context.getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_PORTRAIT){
            return 1;
        } else if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            return 2;
        } else{
            return 0;
        }
    }

    /**
     * This method converts density independent pixels to device
     * specific pixels.
     *
     * @param context Context to get resources and device specific display metrics
     * @param dp A value in dp (density independent pixels) unit.
     * @return An int value to represent px equivalent to dp depending on
     * device density
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 5 dp at density 2.625 is 13.125 + 0.5, which
        // truncates to 13.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * <p> Get and check Ad Call To Action value </p>
     *
     * @param nativeAd Ad instance
     * @return      cta title
     */
    public static String getCallToAction(Object nativeAd) {
        // Throwable is caught so that a null or non-Ad argument, which throws ClassCastException
        // or NullPointerException, falls back to the default CTA text.
        try {
            return ((Ad)nativeAd).getAdCallToAction();
        } catch (Throwable e) {
            return AdStrings.CTA_FALLBACK_TEXT;
        }
    }

    public static void preloadTasks() {
        try {
            new AdActivity(null);
            new PreloadTask(null);
        } catch (Throwable e) {
            // ignored
        }
    }

    /**
     * <p>Check if AdChoices UI should be displayed</p>
     *
     * @param ad        native Ad instance
     * @return          true if AdChoice UI should be displayed
     */
    public static boolean hasAdChoices(NativeAdData ad) {
        // The ad must not be null. Only choices type 1 shows the AdChoices view.
        return ad.getAdChoicesType() == 1;
    }

    /**
     * <p>Scale current size to device screen size</p>
     *
     * @param value     Value to scale
     * @return          scaled value
     */
    public static int scaleToScreen(Context context, float value) {
        // The result is truncated, not rounded. For example, 25 at scale 1.5 gives 37.5, which
        // becomes 37.
        return (int)((value * DisplayUtils.getScreenScale(context)));
    }

    /**
     * <p>Create button background</p>
     * @return      drawable used for button background
     */
    public static Drawable createRoundedBackground () {
        // Eight values give an x and y radius for each of the four corners. A 200 px radius turns
        // any view up to 400 px tall into a pill shape.
        float[] outerRadii = new float[] {200, 200, 200, 200, 200, 200, 200, 200};
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
        // A new drawable is made on every call, so views never share paint state.
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(Color.parseColor(AdStrings.CTA_BUTTON_COLOR));
        return shapeDrawable;
    }

    /**
     * Calculate the real size of the screen used by application
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Calculate the ratio between the screen height (the width in landscape) and
     * the 640 px design size used for building ad layout.
     *
     * @return the ratio, for example:
     * a screen height of 960 in portrait will result 1.5
     */
    public static float getScreenScale(Context context) {
        int [] screenSize = getScreenSize(context);
        // Portrait uses the height and landscape the width, so the longer screen side is always
        // the one divided by 640.
        float screenLength = screenSize[1];
        if (getScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
            screenLength = screenSize[0];
        }
        return screenLength / 640.0f;
    }

    /**
     * Calculate screen height to display density ratio
     */
    public static float getScreenHeightDp(Context context) {
        try {
            float height = getScreenSize(context)[1];
            float density = getDensity(context);
            // This is the screen height in dp. For example, 1920 px at density 3.0 gives 640.
            return height / density;
        } catch (Exception e) {
            // Any failure while reading metrics yields 0, so callers must treat 0 as "unknown".
            return 0;
        }
    }

    /**
     * Returns the logical density of the display.
     * @param context Context to obtain resources and get device specific scaling factor
     * @return the logical density of the display.
     */
    private static float getDensity (Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
