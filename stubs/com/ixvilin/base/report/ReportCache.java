/*
 * Stand-in for the bundled ad SDK's queue of unsent reports: there is no report server here, so it
 * keeps none.
 */
package com.ixvilin.base.report;

import android.content.Context;

public class ReportCache {

    private static final ReportCache instance = new ReportCache();

    public static ReportCache getInstance(Context context) {
        return instance;
    }

    public int getCount() {
        return 0;
    }
}
