/*
 * Stand-in for the bundled ad SDK's web creative config, as its server sends it: the creative's
 * HTML, the AdChoices badge, the banner template and the interstitial's display. The service that
 * fills it (the SDK's strategy service) has no server here, so nothing makes one.
 */
package com.ixvilin.ba.config;

public class AdConfig {

    private String html;
    private Settings settings;
    private AdChoices adChoices;
    private Template template;
    private Display display;

    public String getHtml() {
        return html;
    }

    public Settings getSettings() {
        return settings;
    }

    public AdChoices getAdChoices() {
        return adChoices;
    }

    public Template getTemplate() {
        return template;
    }

    public Display getDisplay() {
        return display;
    }

    public static class Settings {
        private int adChoicesMode;

        public int getAdChoicesMode() {
            return adChoicesMode;
        }
    }

    public static class AdChoices {
        private String iconUrl;
        private String clickUrl;
        private int iconWidth;
        private int iconHeight;

        public String getIconUrl() {
            return iconUrl;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public int getIconWidth() {
            return iconWidth;
        }

        public int getIconHeight() {
            return iconHeight;
        }
    }

    public static class Template {
        private int bannerType;

        public int getBannerType() {
            return bannerType;
        }
    }

    public static class Display {
        private int orientation;
        private int layoutMode;

        public int getOrientation() {
            return orientation;
        }

        public int getLayoutMode() {
            return layoutMode;
        }
    }
}
