/*
 * Stand-in for the bundled ad SDK's MRAID placement kinds.
 */
package com.ixvilin.adsdk.mraid;

public enum PlacementType {
    INLINE, INTERSTITIAL
}
