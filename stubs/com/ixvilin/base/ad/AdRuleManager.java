/*
 * Stand-in for the bundled ad SDK's ad rules (when to load ahead): there is no ad server here, so
 * it schedules nothing.
 */
package com.ixvilin.base.ad;

import android.content.Context;

public class AdRuleManager {

    private static final AdRuleManager instance = new AdRuleManager();

    public static AdRuleManager getInstance(Context context) {
        return instance;
    }

    public void start() {
    }
}
