/*
 * Writes messages to the Android system log, dropping any whose priority falls below a threshold
 * fixed at construction, which is INFO when none is given. Each level has a two-argument form that
 * passes a null throwable to its three-argument form, which checks isLoggable before calling the
 * matching Log method.
 */
package ads;

import android.util.Log;

public class AndroidLogger implements Logger {
	/**
	 * Lowest Log priority that is still written; it never changes after construction.
	 */
	private int level;
	
	public AndroidLogger(int level) {
		super();
		this.level = level;
	}

	public AndroidLogger() {
		super();
		this.level = Log.INFO;
	}
	
	@Override
	public boolean isLoggable(String tag, int level) {
		// The tag is not consulted. Log priorities rise from VERBOSE to ERROR, so with the default
		// INFO threshold, DEBUG and VERBOSE return false while INFO, WARN and ERROR return true.
		return this.level <= level;
	}

	@Override
	public void logDebug(String tag, String message, Throwable t) {
		if(isLoggable(tag, Log.DEBUG))
			Log.d(tag, message, t);
	}

	public void logVerbose(String tag, String message, Throwable t) {
		if(isLoggable(tag, Log.VERBOSE))
			Log.v(tag, message, t);
		
	}

	public void logInfo(String tag, String message, Throwable t) {
		if(isLoggable(tag, Log.INFO))
			Log.i(tag, message, t);
	}

	@Override
	public void logWarn(String tag, String message, Throwable t) {
		if(isLoggable(tag, Log.WARN))
			Log.w(tag, message, t);
	}

	@Override
	public void logError(String tag, String message, Throwable t) {
		if(isLoggable(tag, Log.ERROR))
			Log.e(tag, message, t);
	}

	@Override
	public void logDebug(String tag, String message) {
		logDebug(tag, message, null);
	}

	@Override
	public void logVerbose(String tag, String message) {
		logVerbose(tag, message, null);
	}

	@Override
	public void logInfo(String tag, String message) {
		logInfo(tag, message, null);
	}

	@Override
	public void logWarn(String tag, String message) {
		logWarn(tag, message, null);
	}

	@Override
	public void logError(String tag, String message) {
		logError(tag, message, null);
	}

	@Override
	public void printLog(int priority, String tag, String message) {
		printLog(priority, tag, message, false);
	}
	
	@Override
	public void printLog(int priority, String tag, String message, boolean writeToFile) {
		// A true writeToFile skips the level check; the message still goes only to Log.println.
		if (writeToFile || isLoggable(tag, priority)) {
			Log.println(priority, tag, message);
		}
	}
}
