/*
 * Stand-in for the bundled ad SDK's view constants: log tags, colours, the call-to-action text used
 * when an ad gives none, the pages the interstitial's web view may load (blank here: no ad server)
 * and the smart banner's background picture (a plain grey placeholder, Base64 PNG).
 */
package com.ixvilin.ad;

public class AdStrings {

    public static final String NATIVE_AD_VIEW_TAG = "NativeAdView";
    public static final String SMART_BANNER_TAG = "SmartBannerView";
    public static final String BANNER_VIEW_TEXT = "Install";
    public static final String INTERSTITIAL_VIEW_TEXT = "#99000000";
    public static final String DISPLAY_UTILS_TEXT = "Install";

    public static final String GRADIENT_START_COLOR = "#CC000000";
    public static final String GRADIENT_END_COLOR = "#00000000";
    public static final String TITLE_COLOR = "#FFFFFF";
    public static final String DESCRIPTION_COLOR = "#E0E0E0";
    public static final String CTA_TEXT_COLOR = "#FFFFFF";
    public static final String CTA_BUTTON_COLOR = "#1E88E5";
    public static final String CLOSE_ICON_COLOR = "#99000000";
    public static final String INTERSTITIAL_BACKGROUND_COLOR = "#000000";

    public static final String CTA_FALLBACK_TEXT = "Install";

    public static final String MAIN_PAGE_URL = "about:blank";
    public static final String BACKUP_PAGE_URL = "about:blank";

    public static final String SMART_BANNER_BG_DATA = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR4nGN48/4jSYhhVMOohuGrAQCeSMwfhPHJpgAAAABJRU5ErkJggg==";
}
