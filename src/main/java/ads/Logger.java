package ads;

import android.util.Log;

/**
 * A log writer (implemented by {@link AndroidLogger}), plus static shortcuts to the platform log.
 */
public interface Logger {

    boolean isLoggable(String tag, int level);

    void logDebug(String tag, String message, Throwable t);

    void logWarn(String tag, String message, Throwable t);

    void logError(String tag, String message, Throwable t);

    void logDebug(String tag, String message);

    void logVerbose(String tag, String message);

    void logInfo(String tag, String message);

    void logWarn(String tag, String message);

    void logError(String tag, String message);

    void printLog(int priority, String tag, String message);

    void printLog(int priority, String tag, String message, boolean writeToFile);

    static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
