/*
 * Stand-in for the keep-alive helper (com.xd.daemon): it holds the application context, given once at
 * start-up, and starts the app's work service when asked.
 */
package com.xd.daemon;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

public class DaemonEnv {
    private static Context sApp;

    public static void initialize(Context context) {
        sApp = context.getApplicationContext();
    }

    public static void startServiceMayBind(Class<? extends Service> serviceClass) {
        sApp.startService(new Intent(sApp, serviceClass));
    }
}
