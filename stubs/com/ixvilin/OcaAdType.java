/*
 * Stand-in for the bundled ad SDK's ad types; 3 is its interstitial type.
 */
package com.ixvilin;

public enum OcaAdType {
    INTERSTITIAL_320X480(3);

    private final int type;

    OcaAdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
