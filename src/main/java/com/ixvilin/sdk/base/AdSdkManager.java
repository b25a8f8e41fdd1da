/*
 * Process-wide singleton holding SDK settings and adapter discovery. Settings live in preferences,
 * and the app id and channel are also cached in static fields that are checked first. Adapters are
 * found once by ComponentLoader on a worker thread. Their loader classes are merged into
 * adLoaderClasses, which fetchAdLoader reads either directly or after an asynchronous load through
 * LoadSdkListTask and AdLoaderResultHandler.
 */
package com.ixvilin.sdk.base;

import android.content.Context;
import android.text.TextUtils;

import com.ixvilin.base.ad.AdLoader;
import com.ixvilin.base.strategy.StrategyManager;
import com.ixvilin.base.strategy.data.StrategyCache;
import com.ixvilin.base.task.Callbacks;
import com.ixvilin.util.CheckUtil;
import com.ixvilin.util.ComponentLoader;
import com.ixvilin.util.DeviceUtils;
import com.ixvilin.util.PrefsUtil;
import com.ixvilin.util.StringUtil;
import com.ixvilin.util.ThreadUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AdSdkManager
 */
public final class AdSdkManager {

	/**
	 * appid.
	 */
	private static String appId;

	/**
	 * 渠道参数
	 */
	private static String pubKey;

	/**
	 * 广告包区域码
	 */
	private static String regions;

	/**
	 * Android上下文
	 */
	private Context appContext;

	/**
	 * 广告包加载器。
	 */
	static Map<Integer, Class<? extends AdLoader>> adLoaderClasses = new HashMap<Integer,  Class<? extends  AdLoader>>();

	/**
	 * Singleton instance.
	 */
	private static volatile AdSdkManager instance;

	private final Object lock = new Object();

	// Preferences keys
	private static final String prefix = StringConstants.encodedStringUpperF;
	/**
	 * Keys for app id, channel, limit and regions go through buildKey; the version code, country,
	 * last check time and user id keys are used as stored here, without the prefix.
	 */
	private static final String keyAppId = StringConstants.encodedStringUpperG;
	private static final String keyPubKey = StringConstants.encodedStringUpperH;
	private static final String keyLimit = StringConstants.encodedStringUpperI;
	private static final String keyRegions = StringConstants.encodedStringUpperJ;
	private static final String keyVersionCode = StringConstants.encodedStringUpperK;
	private static final String keyCountry = StringConstants.encodedStringUpperL;
	private static final String keyLastCheck = StringConstants.encodedStringUpperM;
	private static final String keyUserId = StringConstants.encodedStringUpperN;
	private static final String keyExtra = StringConstants.encodedStringUpperO;
	private static final String keyReserved = StringConstants.encodedStringUpperQ;

	/**
	 * Turned into a string by decodeSdkName through StringUtil.fromCharCodes; AdSdk compares the
	 * stored app id to that string.
	 */
	private static final int[] encodedSdkName = {53, 54, 83, 88, 54, 79, 49, 88, 57, 56, 81, 86, 67, 84, 86, 52, 82, 72, 90, 54, 53, 53, 73, 72};

	/**
	 * 获取SDK适配器.
	 */
	static List<AdSdkAdapter> sdkAdapters;


	/**
	 * @param context Used to initialize application context.
	 */
	private AdSdkManager(Context context) {
		CheckUtil.checkNotNull(context);
		this.appContext = context.getApplicationContext();
	}

	/**
	 * 获取单例
	 *
	 * @return {@link AdSdkManager}.
	 */
	public static AdSdkManager getInstance(Context context) {
		// Double-checked creation on the volatile field; only the first caller's context is used,
		// and contexts passed later are ignored.
		if (instance == null) {
			synchronized (AdSdkManager.class) {
				if (instance == null) {
					instance = new AdSdkManager(context);
				}
			}
		}
		return instance;
	}


	/**
	 * 异步加载SDK集合.
	 *
	 * @param callback 获取到SDK实例的回调
	 */
	private void fetchSdkList(Callbacks.Callback<List<AdSdkAdapter>> callback) {
		// A null callback is dropped. Without a loaded list, the load runs on a worker thread and
		// the callback fires there; otherwise it fires synchronously on the caller's thread.
		if (callback == null) {
			return;
		}
		if (sdkAdapters == null) {
			ThreadUtil.execute(new LoadSdkListTask(this, callback));
			return;
		}
		callback.onResult(sdkAdapters);
	}

	/**
	 * 注册SDK集合
	 */
	private void registerAdLoaders(List<AdSdkAdapter> adSdkList) {
		// Entries are copied in list order, so when two adapters claim the same ad type the later
		// one wins.
		for (AdSdkAdapter adapter : adSdkList) {
			if (adapter.getAdLoaders() != null && adapter.getAdLoaders().size() > 0) {

				for (Map.Entry<Integer, Class<? extends AdLoader>> entry : adapter.getAdLoaders().entrySet()) {
					adLoaderClasses.put(entry.getKey(), entry.getValue());
				}
			}
		}
	}


	/**
	 * @see #getAppId()
	 */
	public static void setAppId(String id) {
		appId = id;
	}

	/**
	 * @see #setAppId(String)
	 */
	public static String getAppId() {
		return appId;
	}

	/**
	 * 创建Preferences.
	 *
	 * @param suffix Preferences后缀.
	 * @return Preferences key
	 */
	private String buildKey(String suffix) {
		return String.format(StringConstants.encodedStringUpperP, prefix, suffix);
	}

	public static String decodeSdkName() {
		return StringUtil.fromCharCodes(encodedSdkName);
	}

	final List<AdSdkAdapter> loadSdkList() {
		// Must run off the main thread. The null check is repeated under lock so that concurrent
		// callers trigger discovery once. Loader classes are registered before the list is
		// published, so a non-null sdkAdapters means adLoaderClasses is already filled.
		ThreadUtil.assertWorkerThread();
		if (sdkAdapters == null) {
			synchronized (lock) {
				if (sdkAdapters == null) {
					System.currentTimeMillis();
					List<AdSdkAdapter> adSdkList = ComponentLoader.load(StringConstants.encodedStringAc, StringConstants.encodedStringAd, 15, AdSdkAdapter.class);
					registerAdLoaders(adSdkList);
					sdkAdapters = adSdkList;
				}
			}
		}
		return sdkAdapters;
	}


	/**
	 * @return appid信息.
	 */
	public String resolveAppId() {
		// The in-memory id set by init wins; before that, the id persisted by storeAppId in an
		// earlier run is returned, or an empty string.
		if (!TextUtils.isEmpty(appId)) {
			return appId;
		}
		return PrefsUtil.get(appContext, buildKey(keyAppId), "");
	}

	/**
	 * 根据类型获取加载器.
	 * 
	 * @param type 类型
	 * @param callback 获取到加载器的回调
	 */
	public void fetchAdLoader(int type, Callbacks.Callback<Class<? extends  AdLoader>> callback) {
		if (callback == null) {
			return;
		}
		// A null or empty adapter list triggers a load; AdLoaderResultHandler then answers from
		// adLoaderClasses, so a load that finds no adapters still yields null for the type.
		if (sdkAdapters == null || sdkAdapters.size() == 0) {
			fetchSdkList(new AdLoaderResultHandler(this, callback, type));
		} else {
			callback.onResult(adLoaderClasses.get(type));
		}

	}

	/**
	 * @see #getLastCheckTime()
	 */
	public void setLastCheckTime(long lastCheckTime) {
		PrefsUtil.apply(appContext, keyLastCheck, Long.valueOf(lastCheckTime));
	}

	/**
	 * @see SdkOptions
	 */
	public void saveOptions(SdkOptions options) {
		// Null options leave both the static fields and the stored values untouched; the three
		// values are written together in one apply.
		if (options == null) {
			return;
		}
		pubKey = options.getChannel();
		regions = options.getRegions();
		Map<String, Object> saved = new HashMap<String, Object>();
		saved.put(buildKey(keyPubKey), options.getChannel());
		saved.put(buildKey(keyRegions), options.getRegions());
		saved.put(buildKey(keyLimit), options.getLimit());
		PrefsUtil.apply(appContext, saved);
	}

	public void getSdkList(Callbacks.Callback<List<AdSdkAdapter>> callback) {
		if (callback == null) {
			return;
		}
		if (sdkAdapters != null) {
			callback.onResult(sdkAdapters);
		} else {
			fetchSdkList(callback);
		}
	}

	/**
	 * Stores the app id.
	 *
	 * @param id App id.
	 * @see #resolveAppId()
	 */
	public void storeAppId(String id) {
		appId = id;
		PrefsUtil.commit(appContext, buildKey(keyAppId), id);
	}

	/**
	 * @return 渠道信息配置.
	 */
	public String resolvePubKey() {
		if (!TextUtils.isEmpty(pubKey)) {
			return pubKey;
		}
		return PrefsUtil.get(appContext, buildKey(keyPubKey), "");
	}


	/**
	 * @return appid信息.
	 */
	public String readAppId(Context context) {
		// Reads preferences only and ignores the in-memory id, so AdSdk sees the id saved by the
		// previous init before applyConfig replaces it.
		return PrefsUtil.get(context, buildKey(keyAppId), "");
	}

	/**
	 * sdk设备code记录存储 .
	 *
	 * @param userId 设备code.
	 */
	public void setUserId(String userId) {
		PrefsUtil.commit(appContext, keyUserId, userId);
	}

	/**
	 * 获取设备code.
	 */
	public String getUserId() {
		return PrefsUtil.get(appContext, keyUserId, "");
	}

	/**
	 * 设置Sdk获取广告包信息
	 */
	public void setCountry(String country) {
		PrefsUtil.apply(appContext, keyCountry, country);
	}

	/**
	 * @return The count of ad request parameter.
	 * @see SdkOptions
	 */
	public int getLimit() {
		// Falls back to 50, the same default SdkOptions uses, when saveOptions has never stored a
		// limit.
		return PrefsUtil.get(appContext, buildKey(keyLimit), 50).intValue();
	}

	protected void refreshSdkConfig() {
		StrategyManager.getInstance().refresh(appContext);
	}

	/**
	 * 记录应用版本
	 */
	protected void recordVersion() {
		// Only the first call stores a version; later calls keep it, so isVersionChanged compares
		// against the version seen at first init.
		int savedCode = PrefsUtil.get(appContext, keyVersionCode, Integer.valueOf(0)).intValue();
		if (savedCode == 0) {
			int currentVersion = DeviceUtils.getVersionCode(appContext);
			PrefsUtil.commit(appContext, keyVersionCode, Integer.valueOf(currentVersion));
		}
	}

	/**
	 * 判断应用版本是否已经变化
	 */
	public boolean isVersionChanged() {
		int savedCode = PrefsUtil.get(appContext, keyVersionCode, 0).intValue();
		int currentVersion = DeviceUtils.getVersionCode(appContext);
		// Example: stored 0 gives false because nothing was recorded, stored 12 with current 12
		// gives false, and stored 12 with current 13 gives true.
		return !(savedCode == 0 || savedCode == currentVersion);
	}

	/**
	 * 获取上次检测GDPR区域的时间戳
	 */
	public long getLastCheckTime() {
		return PrefsUtil.get(appContext, keyLastCheck, 0L).longValue();
	}

	/**
	 * @see #setCountry(String)
	 */
	public String getCountry() {
		return PrefsUtil.get(appContext, keyCountry, "");
	}

	/**
	 * 获取SDK集合
	 *
	 * @return SDK集合信息.
	 */
	public List<AdSdkAdapter> getSdkList() {
		// Blocking variant for worker threads; it loads the adapters in place when they are not
		// yet loaded.
		ThreadUtil.assertWorkerThread();
		if (sdkAdapters != null) {
			return sdkAdapters;
		}
		return loadSdkList();
	}

	/**
	 * @return The disk cache size.
	 */
	public long getDiskCacheSize() {
		return StrategyCache.getInstance(appContext).getSize();
	}

}
