/*
 * Sends single-parameter analytics events to Firebase Analytics after cleaning the event name and
 * parameter key and capping the value length. getInstance keeps one shared helper built from the
 * application context, and the Firebase client is fetched lazily on the first logEvent. If
 * fetching throws, the field stays null, that call logs nothing, and the next call tries again.
 */
package ads;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHelper {
    private FirebaseAnalytics firebaseAnalytics;
    private Context appContext;
    /**
     * Created by the first getInstance call; logEvent reads the client through this field, so it
     * must be set before anything is logged.
     */
    private static AnalyticsHelper instance;

    public AnalyticsHelper(Context context) {
        // Keeps the application context so the helper never holds on to an activity.
        appContext = context.getApplicationContext();
    }

    public static AnalyticsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsHelper(context);
        }
        return instance;
    }

    private FirebaseAnalytics getAnalytics() {
        if(firebaseAnalytics == null) {
            try {
                // Only assigned on success, so a failure leaves the field null and a later call
                // retries.
                firebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
            } catch (Exception e) {
                // leave analytics null
            }
        }
        return firebaseAnalytics;
    }


    public void logEvent(String name, String key, String value) {
        FirebaseAnalytics analytics = instance.getAnalytics();
        // Analytics that failed to start log nothing.
        if (analytics == null) {
            return;
        }

        Bundle params = new Bundle();
        // Key and name go through the same cleanup, e.g. key "1st-open" becomes "K1st-open" and
        // then "K1st_open".
        params.putString(sanitizeKey(key), truncateValue(value));
        analytics.logEvent(sanitizeKey(name), params);
    }

    private String truncateValue(String value) {
        int maxSize = 100; //maxValueSize
        // Null or empty values pass through unchanged; a 150-character value keeps its first 100
        // characters.
        if (TextUtils.isEmpty(value) || value.length() <= maxSize) {
            return value;
        }
        return value.substring(0, maxSize);
    }

    private String sanitizeKey(String name) {
        /*
        Event names must contain only alphanumeric characters and underscores ('_'), and must start with an alphabetic character.
         */

        if (!TextUtils.isEmpty(name)) {
            int maxSize = 40; //maxEventNameSize

            // The prefix is added before the 40-character cut, so the result still fits within the
            // limit.
            if (!Character.isLetter(name.charAt(0))) {
                name = "K" + name;
            }
            if (name.length() > maxSize) {
                name = name.substring(0, maxSize);
            }
            for (int i = 0; i < name.length(); i++) {
                if (!Character.isLetterOrDigit(name.charAt(i)) && name.charAt(i) != '_') {
                    // replace swaps every occurrence of that character at once, so later copies
                    // are already underscores when the loop reaches them.
                    name = name.replace(name.charAt(i), '_');
                }
            }
        }
        // Null or empty names are returned unchanged.
        return name;
    }


}
