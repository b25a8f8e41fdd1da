/*
 * Base for the app's activities: registers each one with MApp for its lifetime, keeps a
 * process-wide paused flag, and listens for the system close-dialogs broadcast while an activity
 * is in the foreground. That receiver is registered in onResume and unregistered in onPause under
 * the same class check, so CreateGestureActivity and StatisticsActivity never register it and
 * every other activity pairs each registration with one removal.
 */
package multipleaccounts.cloneapp.base;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.ui.activity.CreateGestureActivity;
import multipleaccounts.cloneapp.ui.activity.StatisticsActivity;

import ads.AnalyticsHelper;

public class BaseActivity extends AppCompatActivity {
    /**
     * Static, so it reflects the last onResume or onPause of any subclass in the process, not one
     * instance.
     */
    public static boolean paused = false;
    /**
     * Static, so the value is shared by all subclasses in the process.
     */
    protected static boolean isLocked;
    protected static boolean isPinVerified;
    /**
     * On each close-dialogs broadcast, asks local listeners to hide a delete item through
     * "hide_del_item", and logs an exit event only when the reason extra is "homekey" or
     * "fs_gesture".
     */
    private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("hide_del_item"));
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    if ("homekey".equals(reason) || "fs_gesture".equals(reason)) {
                        AnalyticsHelper.getInstance(context).logEvent("退出应用", "退出事件", "点击Home键");
                    }
                }
            }
        }
    };


    public final void finishActivity() {
        // Calls the base finish directly, so any finish override in a subclass is skipped.
        super.finish();
    }

    /**
     * A link followed in one of the web screens: a web page loads in the view, a local file is not
     * opened, and any other scheme goes to the app that handles it.
     */
    protected void openLink(WebView view, String url) {
        // The "http" prefix also matches "https" links.
        if (url.startsWith("http")) {
            view.loadUrl(url);
        } else if (!url.startsWith("file:")) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // No app handles the link: the page stays as it is.
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Added before super.onCreate, so MApp already lists the activity while its creation runs;
        // onDestroy removes it again.
        MApp.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        MApp.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        paused = false;
        // Must match the check in onPause, or an activity would unregister a receiver it never
        // registered.
        if (!(this instanceof CreateGestureActivity) && !(this instanceof StatisticsActivity)) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(closeDialogReceiver, filter);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        paused = true;
        if (closeDialogReceiver != null
                && !(this instanceof CreateGestureActivity)
                && !(this instanceof StatisticsActivity)) {
            unregisterReceiver(closeDialogReceiver);
        }
        super.onPause();
    }
}
