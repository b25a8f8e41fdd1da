/*
 * Stand-in for the bundled ad SDK's strategy disk cache: no strategy is fetched here, so it holds
 * nothing.
 */
package com.ixvilin.base.strategy.data;

import android.content.Context;

public class StrategyCache {

    private static final StrategyCache instance = new StrategyCache();

    public static StrategyCache getInstance(Context context) {
        return instance;
    }

    public long getSize() {
        return 0;
    }
}
