package ads;

import android.util.Log;

/**
 * Records a caught, non-fatal error in the platform log.
 */
public class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    public static void report(Throwable t) {
        Log.e(TAG, "caught error", t);
    }

    public static void log(Throwable t) {
        report(t);
    }

    public static void logError(Throwable t) {
        report(t);
    }
}
