/*
 * Stand-in for the house-ad SDK's ad (com.xdragon.xadsdk): one cross-promotion ad for another app,
 * stored as a LitePal row; its picture is kept in the row. Ads sort by priority, lowest first.
 */
package com.xdragon.xadsdk.model;

import android.support.annotation.NonNull;

import org.litepal.crud.DataSupport;

public class AdInfo extends DataSupport implements Comparable<AdInfo> {

    private int adID;
    private int adType;
    private int adFreq;
    private int adPriority;
    private String content;
    private String appContent;
    private String appId;
    private String appName;
    private String contentUrl;
    private String marketUrl;
    private String countryFilter;
    private String countryTarget;
    private byte[] pic;
    private boolean clicked;

    public void setAdID(int adID) {
        this.adID = adID;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setAdFreq(int adFreq) {
        this.adFreq = adFreq;
    }

    public void setAdPriority(int adPriority) {
        this.adPriority = adPriority;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAppContent(String appContent) {
        this.appContent = appContent;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getMarketUrl() {
        return marketUrl;
    }

    public void setMarketUrl(String marketUrl) {
        this.marketUrl = marketUrl;
    }

    public void setCountryFilter(String countryFilter) {
        this.countryFilter = countryFilter;
    }

    public void setCountryTarget(String countryTarget) {
        this.countryTarget = countryTarget;
    }

    public byte[] getPic() {
        return pic;
    }

    public void setPic(byte[] pic) {
        this.pic = pic;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    @Override
    public int compareTo(@NonNull AdInfo other) {
        return Integer.compare(adPriority, other.adPriority);
    }
}
