/*
 * Copies one AdConfig into a LitePal row. formatData fills every field, and the int arrays are
 * flattened to text because the row stores them as strings.
 */
package multipleaccounts.cloneapp.model;

import org.litepal.crud.DataSupport;

import ads.AdConfig;

/**
 * Stored rule of one ad type; area and frequency are kept as comma-separated numbers.
 */
public class AdModel extends DataSupport {

    private String type;
    private boolean use;
    private String area;
    private String frequency;

    public void formatData(AdConfig adConfig) {
        this.type = adConfig.getType();
        this.use = adConfig.isEnabled();
        this.area = join(adConfig.getArea());
        this.frequency = join(adConfig.getFrequency());
    }

    /**
     * Joins the values with commas and no spaces, adding no comma before the first value; for
     * example, {1, 3, 5} gives "1,3,5".
     */
    private static String join(int[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }

    public String getType() {
        return type;
    }

    public boolean isUse() {
        return use;
    }

    public String getArea() {
        return area;
    }

    public String getFrequency() {
        return frequency;
    }
}
