/*
 * Validates init arguments on the caller's thread, records the application context and app id,
 * then runs the rest of setup in an InitTask on a worker thread. The package-private static
 * helpers here are the steps InitTask calls in order. appContext and currentAppId are shared
 * static state that InitTask reads and writes while holding the AdSdk class lock.
 */
package com.ixvilin.sdk.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixvilin.GdprRegionCheckListener;
import com.ixvilin.IAdListener;
import com.ixvilin.util.DeviceUtils;
import com.ixvilin.util.HttpConfig;
import com.ixvilin.util.ThreadUtil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SDK初始化&外部回调
 *
 */
public final class AdSdk {

	private static boolean initialized;

	private static int targetSdkVersionCache;
	private static final String debugTag = StringConstants.encodedStringAk;
	final static String logTag = StringConstants.encodedStringQ;

	/**
	 * 记录application.
	 */
	static Context appContext;
	static String currentAppId;

	static public String adSdkName;
	static public String adSdkVersion;

	public static int getTargetSdkVersion() {
		try {
			// Zero means not read yet; if appContext is still null the exception is swallowed and
			// 0 is returned, so a later call tries again.
			if (targetSdkVersionCache == 0) {
				targetSdkVersionCache = appContext.getApplicationInfo().targetSdkVersion;
			}
		} catch (Exception ignored) {

		}
		return targetSdkVersionCache;
	}

	static void handleAppIdChange(Context context, String appId) {
		clearCacheIfChanged(context, appId);
	}

	/**
	 * 初始化SDK.
	 *
	 * @param context  application
	 * @param appId    appid信息
	 * @param options  初始化配置
	 * @param listener 获取GDPR状态
	 * @see com.ixvilin.IAdListener
	 * @see GdprRegionCheckListener
	 */
	public static void init(Context context, String appId, SdkOptions options, GdprRegionCheckListener listener) {
		// Each rejection is thrown as SdkException and only logged, so init never throws to the
		// caller, and a rejected call leaves earlier state unchanged.
		try {

			if (context == null) {
				throw new SdkException(StringConstants.encodedStringAl);
			}

			if (TextUtils.isEmpty(appId)) {
				throw new SdkException(StringConstants.encodedStringAm);
			}

			if (!isOptionsValid(options)) {
				throw new SdkException(StringConstants.encodedStringAn);
			}

			// An app id already recorded by a finished InitTask is rejected here; InitTask repeats
			// this check under its lock for tasks queued before the id was recorded.
			if (appId.equals(currentAppId)) {
				throw new SdkException(StringConstants.encodedStringAo);
			}

			appContext = context.getApplicationContext();
			AdSdkManager.setAppId(appId);
			ThreadUtil.execute(new InitTask(appId, options, listener));
		} catch (Throwable t) {
			logError(t);
		}
	}

	public static void registerAdListener(IAdListener adListener) {
		try {

			// The class and method are found and called by reflection, so if either is missing the
			// registration is silently skipped.
			Class adListenerManagerCls = Class.forName(StringConstants.encodedStringAr);
			Method registerMethod = adListenerManagerCls.getDeclaredMethod(StringConstants.encodedStringAs, Context.class, IAdListener.class);
			registerMethod.invoke(null, new Object[]{appContext, adListener});

		} catch (Throwable ignored) {
		}
	}

	public static void setSdkInfo(String sdkName, String sdkVersion) {
		adSdkName = sdkName;
		adSdkVersion = sdkVersion;
	}


	/**
	 * Null options or an empty channel count as valid; otherwise the channel is rejected when the
	 * pattern matches anywhere in it, and a pattern error counts as valid.
	 */
	private static boolean isOptionsValid(SdkOptions options) {
		if (options == null) {
			return true;
		}
		if (TextUtils.isEmpty(options.getChannel())) {
			return true;
		}
		try {
			String regex = StringConstants.encodedStringAt;
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(options.getChannel());
			if (matcher.find()) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			return true;
		}
	}


	static void clearCaches(Context context) {
		DeviceUtils.clearCache(context);
	}

	static void applyConfig(Context context, String appId, SdkOptions options) {
		AdSdkManager.getInstance(context).saveOptions(options);
		AdSdkManager.getInstance(context).storeAppId(appId);
		AdSdkManager.getInstance(context).recordVersion();
	}


	private static void logError(Throwable t) {
		if (t == null)
			return;
		// Only SdkException messages are logged; any other throwable from init is dropped without
		// output.
		if (t instanceof SdkException) {
			Log.e(logTag, String.format(StringConstants.encodedStringAq, t.getMessage()));
		}
	}


	private static void clearCacheIfChanged(Context context, String appId) {
		if (isAppIdChanged(context, appId))
			AdSdkManager.getInstance(context).refreshSdkConfig();
	}


	static void prepareConfig() {
		configureTimeouts();
	}

	static void initAdapters(Context context, String appId) throws SdkException {
		ThreadUtil.assertWorkerThread();
		// get all adapter sdks from cache.
		List<AdSdkAdapter> adapterSdks = AdSdkManager.getInstance(context).getSdkList();
		if (adapterSdks == null || adapterSdks.size() == 0) {
			return;
		}
		for (AdSdkAdapter adapterSdk : adapterSdks) {
			adapterSdk.init(context, appId);
		}
	}

	static void resetState() {
		createPlaceholderDelegate();
	}

	private static boolean isAppIdChanged(Context context, String appId) {
		String currentId = AdSdkManager.getInstance(context).readAppId(context);
		// True only when the stored id is non-empty, equals the value from
		// AdSdkManager.decodeSdkName, and differs from the new app id; only then does
		// clearCacheIfChanged refresh the strategy config.
		return !TextUtils.isEmpty(currentId) && currentId.equals(AdSdkManager.decodeSdkName()) && !appId.equals(currentId);
	}

	private static void createPlaceholderDelegate() {
		new PlaceholderDelegate(null);
	}

	private static void configureTimeouts() {
		// 1800000 ms is a 30 minute cache lifetime, and 5000 ms gives five second connect and read
		// timeouts.
		HttpConfig.setBaseUrl("");
		HttpConfig.setCacheDuration(1800000L);
		HttpConfig.setConnectTimeout(5000);
		HttpConfig.setReadTimeout(5000);
	}
}
