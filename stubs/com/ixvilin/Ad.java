/*
 * Stand-in for the bundled ad SDK's public ad model: what the views show of an ad (name, text, icon,
 * creatives by size, call to action) and its AdChoices badge (type, icon, link and size).
 */
package com.ixvilin;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Ad {

    public static final String AD_CREATIVE_SIZE_1200x627 = "1200x627";

    private final String name;
    private final String description;
    private final String icon;
    private final String callToAction;
    private final Map<String, List<String>> creatives;
    private final int adChoicesType;
    private final String adChoicesIconUrl;
    private final String adChoicesClickUrl;
    private final int adChoicesWidth;
    private final int adChoicesHeight;

    public Ad(String id, String name, String description, String icon, String callToAction,
              Map<String, List<String>> creatives, String packageName, String clickUrl, float rating,
              float score, Object extra, int adChoicesType, Object tracking, String adChoicesIconUrl,
              String adChoicesClickUrl, int adChoicesWidth, int adChoicesHeight) {
        this.name = name;
        this.description = description;
        this.icon = icon;
        this.callToAction = callToAction;
        this.creatives = creatives;
        this.adChoicesType = adChoicesType;
        this.adChoicesIconUrl = adChoicesIconUrl;
        this.adChoicesClickUrl = adChoicesClickUrl;
        this.adChoicesWidth = adChoicesWidth;
        this.adChoicesHeight = adChoicesHeight;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    /**
     * The creatives of one size; none gives an empty list.
     */
    public List<String> getCreatives(String size) {
        List<String> list = creatives == null ? null : creatives.get(size);
        return list == null ? Collections.<String>emptyList() : list;
    }

    public int getAdChoicesType() {
        return adChoicesType;
    }

    public String getAdChoicesIconUrl() {
        return adChoicesIconUrl;
    }

    public String getAdChoicesClickUrl() {
        return adChoicesClickUrl;
    }

    public int getAdChoicesWidth() {
        return adChoicesWidth;
    }

    public int getAdChoicesHeight() {
        return adChoicesHeight;
    }
}
