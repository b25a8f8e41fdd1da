/*
 * Holds one ad slot's rule: a type key, an on/off flag, a list of frequencies and a list of
 * daily-total thresholds, which AdManager3.shouldShowAd reads to decide a show. AdManager3 fills
 * instances either from JSON or through fillFrom from a stored AdModel row.
 */
package ads;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.Arrays;

import multipleaccounts.cloneapp.model.AdModel;

/**
 * Firebase's annotation makes its database mapper skip keys that have no matching property on this
 * class.
 */
@IgnoreExtraProperties
public class AdConfig {
    /**
     * 广告类型
     */
    private String mType;

    /**
     * 广告开关
     */
    private boolean mSwitch;

    /**
     * 广告出现频率
     */
    private int[] mFrequency;

    /**
     * 一天内,广告位展示区间
     */
    private int[] mArea;

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public boolean isEnabled() {
        return mSwitch;
    }

    public void setEnabled(boolean enabled) {
        this.mSwitch = enabled;
    }

    public int[] getFrequency() {
        return mFrequency;
    }

    public void setFrequency(int[] frequency) {
        this.mFrequency = frequency;
    }

    public int[] getArea() {
        return mArea;
    }

    public void setArea(int[] area) {
        this.mArea = area;
    }

    /**
     * Copies a stored row into this object and returns it for chaining; area and frequency are
     * kept as comma-separated text, so "10,20" becomes {10, 20} through StringUtils.toIntArray,
     * and a null string on the model throws from split.
     */
    public AdConfig fillFrom(AdModel adModel) {
        setType(adModel.getType());
        setEnabled(adModel.isUse());
        setArea(StringUtils.toIntArray(adModel.getArea().split(",")));
        setFrequency(StringUtils.toIntArray(adModel.getFrequency().split(",")));
        return this;
    }

    @Override
    public String toString() {
        return "AdConfig{" + "mType='" + mType + '\'' + ", mSwitch=" + mSwitch + ", mFrequency=" + Arrays.toString(mFrequency) + ", mArea=" + Arrays.toString(mArea) + '}';
    }
}
