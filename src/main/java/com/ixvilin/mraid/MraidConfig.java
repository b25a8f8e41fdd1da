/*
 * Creates an MRAID controller as an AdView. Mode 2 selects interstitial placement and any other
 * value selects inline; the version comes straight from MraidController.
 */
package com.ixvilin.mraid;

import android.content.Context;

import com.ixvilin.adsdk.mraid.MraidController;
import com.ixvilin.adsdk.mraid.PlacementType;
import com.ixvilin.ad.web.AdView;

public class MraidConfig {

    public static AdView getController(Context context, String html, int mode) {
        PlacementType placement = PlacementType.INLINE;
        if (mode == 2) {
            placement = PlacementType.INTERSTITIAL;
        }
        return new MraidController(context, html, placement);
    }

    public static int getVersion() {
        return MraidController.getMraidVersion();
    }
}
