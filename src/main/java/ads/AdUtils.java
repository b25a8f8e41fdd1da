package ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.jdeferred.android.AndroidDeferredManager;

/**
 * Tool classes
 */
public class AdUtils {

    /**
     * One manager shared by all callers, so background work from every class goes through it.
     */
    public static final AndroidDeferredManager deferredManager = new AndroidDeferredManager();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Get country code of the SIM, falling back to the locale
     *
     * @param context The application context
     * @return The lower-case country code, or an empty string
     */
    public static String getCountryCode(Context context) {
        String countryCode = "";
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null)
            countryCode = manager.getSimCountryIso();
        if (TextUtils.isEmpty(countryCode))
            countryCode = context.getResources().getConfiguration().locale.getCountry();
        // Lower-cased so a code from either source, such as "US", compares as "us".
        return countryCode == null ? "" : countryCode.toLowerCase();
    }

    /**
     * Open browser with the specified url
     *
     * @param context Application context
     * @param url     The url to open
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Needed when the context is the application context, which can start activities only in a
        // new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
