/*
 * Exposes one static ad, shared process-wide, through getCurrentAd.
 */
package ads;

import com.xdragon.xadsdk.model.AdInfo;

/**
 * Current ad model
 */

public class CurrentAd {
    private static AdInfo currentAd;

    public static AdInfo getCurrentAd() {
        return currentAd;
    }
}
