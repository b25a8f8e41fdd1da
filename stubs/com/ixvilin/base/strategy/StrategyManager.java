/*
 * Stand-in for the bundled ad SDK's strategy service (the ad configuration its server sends):
 * there is no ad server here, so there is no strategy to fetch or refresh, and the SDK's loaders
 * serve their own local ad.
 */
package com.ixvilin.base.strategy;

import android.content.Context;

public class StrategyManager {

    private static final StrategyManager instance = new StrategyManager();

    public static StrategyManager getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    public void refresh(Context context) {
    }
}
