/*
 * Stand-in for the bundled ad SDK's handler registry: there are no server-driven handlers here to
 * register.
 */
package com.ixvilin.base.handler;

import android.content.Context;

public class HandlerRegistry {

    public static void register(Context context) {
    }
}
