/*
 * The two overloads differ only in taking a message string or a string resource id; neither needs
 * an activity.
 */
package ads;

import android.widget.Toast;

import multipleaccounts.cloneapp.MApp;

/**
 * Short toasts through the application context.
 */
public class ToastUtils {

    public static void show(String msg) {
        Toast.makeText(MApp.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        Toast.makeText(MApp.getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
