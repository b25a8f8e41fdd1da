/*
 * Stand-in for the bundled ad SDK's native ad model (the SDK also names it
 * base.ads.model.NativeAdData): an Ad made from its name, text, icon, one 1200x627 creative, call
 * to action and AdChoices type.
 */
package com.ixvilin.base.nativead.model;

import com.ixvilin.Ad;

import java.util.Collections;

public class NativeAdData extends Ad {

    public NativeAdData(String name, String description, String icon, String creative,
                        String callToAction, int adChoicesType) {
        super(null, name, description, icon, callToAction,
                Collections.singletonMap(AD_CREATIVE_SIZE_1200x627, Collections.singletonList(creative)),
                null, null, 0, 0, null, adChoicesType, null, null, null, 0, 0);
    }
}
