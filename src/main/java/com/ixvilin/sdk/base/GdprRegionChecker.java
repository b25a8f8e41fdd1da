/*
 * Decides whether the device is in a GDPR region by posting a request to the server and parsing
 * the reply, and keeps the result for eight hours. The raw reply is saved through AdSdkManager as
 * the country value together with the check time, so a later run can parse it again without a
 * network call. resolveRegion serves the cache while it is fresh. Otherwise it fetches directly on
 * a worker thread, or through RegionFetchTask when called from the main thread.
 */
package com.ixvilin.sdk.base;

import android.content.Context;
import android.text.TextUtils;

import com.ixvilin.GdprRegionCheckListener;
import com.ixvilin.base.net.UrlProvider;
import com.ixvilin.base.net.UrlType;
import com.ixvilin.base.report.RequestParamsBuilder;
import com.ixvilin.base.request.AdConfig;
import com.ixvilin.util.CheckUtil;
import com.ixvilin.util.DeviceUtils;
import com.ixvilin.util.HttpRequest;
import com.ixvilin.util.StringUtil;
import com.ixvilin.util.ThreadUtil;
import com.ixvilin.util.crypto.CryptoUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GDPR.
 *
 */
public class GdprRegionChecker {

	private static final String regionKey = StringConstants.encodedStringAu;

	/**
	 * region检测锁
	 */
	private static final Object regionLock = new Object();
	private static final Object fetchLock = new Object();

	/**
	 * Singleton instance
	 */
	private static volatile GdprRegionChecker instance;

	/**
	 * Android Application Context
	 */
	private Context appContext;

	/**
	 * 上次检测时间的时间戳
	 */
	private long lastCheckTime = -1;

	/**
	 * Parsed result kept in memory; it is null until a fetch or a cache load in this process fills
	 * it.
	 */
	private RegionResult cachedResult;

	/**
	 * @param context Used to initialize application context.
	 */
	private GdprRegionChecker(Context context) {
		CheckUtil.checkNotNull(context, StringConstants.encodedStringY);
		this.appContext = context;
	}

	/**
	 * 获取单例
	 *
	 * @return {@link com.ixvilin.sdk.base.GdprRegionChecker}.
	 */
	public static GdprRegionChecker getInstance(Context context) {
		if (instance == null) {
			synchronized (GdprRegionChecker.class) {
				if (instance == null) {
					instance = new GdprRegionChecker(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 判断是否需要重新检测地理位置
	 *
	 * @return 如果两次检测地理位置大于8小时则重新检测地理位置
	 */
	private boolean isCheckStale() {
		// -1 means the time has not been set in this process, so the persisted time is used; with
		// none stored it reads 0 and the check is stale. 28800000 ms is eight hours.
		long lastTime = (lastCheckTime == -1) ? AdSdkManager.getInstance(appContext).getLastCheckTime() : lastCheckTime;
		return System.currentTimeMillis() - lastTime >= 28800000L;
	}

	/**
	 * 获取地理位置
	 *
	 * @param appId appid.
	 * @return {@link RegionResult}
	 */
	final RegionResult resolveRegion(String appId) {
		// The staleness test is repeated inside regionLock so that threads which waited while
		// another thread fetched return the fresh cache instead of fetching again.
		if (!isCheckStale()) {
			return loadCachedRegion();
		}
		synchronized (regionLock) {
			if (!isCheckStale()) {
				return loadCachedRegion();
			}
			// The main thread never does the network work here: the fetch is queued and the caller
			// gets an empty result, which reports not in a GDPR region and no consent value.
			if (ThreadUtil.isMainThread()) {
				ThreadUtil.execute(new RegionFetchTask(this, appId));
				return RegionResult.empty();
			}
			return fetchRegion(appId);
		}
	}

	private void saveCheckTime() {
		lastCheckTime = System.currentTimeMillis();
		AdSdkManager.getInstance(appContext).setLastCheckTime(lastCheckTime);
	}

	private void saveRegionResponse(String respBody) {
		AdSdkManager.getInstance(appContext).setCountry(respBody);
	}

	/**
	 * 获取地理位置
	 */
	@SuppressWarnings("deprecation")
	final RegionResult fetchRegion(final String appId) {
		//无法使用网络时直接返回空结果
		if (!DeviceUtils.isNetworkAllowed(appContext)) {
			return RegionResult.empty();
		}

		ThreadUtil.assertWorkerThread();

		try {

			// Returns the in-memory result, which is null if the check is fresh but nothing was
			// parsed in this process yet.
			if (!isCheckStale()) {
				return cachedResult;
			}

			//参数: appId
			String appIdParam = TextUtils.isEmpty(appId) ? AdSdkManager.getInstance(appContext).resolveAppId() : appId;

			//获取校验信息(规则JSON)
			AdConfig.Request strategy = new AdConfig.Request().setAppId(appIdParam).setFunIds(new int[]{87}).setType(1).setForce(true);
			// An absent app id falls back to AdSdkManager.resolveAppId; the request is sent by
			// POST to the single-request URL.
			HttpRequest netSender = new HttpRequest(UrlProvider.getInstance().getUrl(UrlType.SINGLE)).setMethod(HttpRequest.Method.POST);
			String response = netSender.setParams(RequestParamsBuilder.buildRequestParams(appContext, strategy, true)).execute();
			saveRegionResponse(response);
			cachedResult = RegionResult.parse(response);
			saveCheckTime();
			return cachedResult;
		} catch (Throwable ignored) {
			// The check time is saved on failure too, so a failed fetch is not retried for eight
			// hours; meanwhile resolveRegion serves whatever loadCachedRegion finds.
			saveCheckTime();
			return RegionResult.empty();
		}
	}

	/**
	 * 解析读取缓存
	 *
	 * @return {@link RegionResult}
	 */
	private RegionResult loadCachedRegion() {
		// Only the first call reads preferences; after that the parsed result is reused, and an
		// empty stored value parses to an empty result.
		if (cachedResult != null) {
			return cachedResult;
		}
		String savedRegion = AdSdkManager.getInstance(appContext).getCountry();
		cachedResult = RegionResult.parse(savedRegion);
		return cachedResult;
	}

	/**
	 * 检测用户地理位置.
	 *
	 * @param listener 获取地理位置的回调.
	 * @see #isInGdprRegion()
	 */
	@SuppressWarnings("deprecation")
	public void requestCheck(final GdprRegionCheckListener listener) {
		if (listener == null) {
			return;
		}
		// Resolution runs in a RegionNotifyTask through ThreadUtil.execute, so the listener is
		// called from that task rather than from this method.
		ThreadUtil.execute(new RegionNotifyTask(this, listener));
	}

	/**
	 * 检测绑定Appid的地理位置
	 */
	public boolean isInGdprRegion() {
		return resolveRegion(null).inGdprRegion;
	}

	/**
	 * 检测传入Appid的地理位置
	 *
	 * @param appId appid.
	 * @return 如果在GDPR区域返回TRUE.
	 * @see #isInGdprRegion()
	 */
	public boolean isInGdprRegion(String appId) {
		return resolveRegion(appId).inGdprRegion;
	}

	/**
	 * 地理位置检测，检测结果实体
	 *
	 */
	static class RegionResult {

		/**
		 * 是否需要弹出GDPR
		 */
		Boolean gdprConsent;

		/**
		 * 是否在GDPR区域
		 */
		boolean inGdprRegion = false;


		private RegionResult() {
		}

		public static RegionResult empty() {
			return new RegionResult();
		}

		/**
		 * 解析地理位置响应体
		 *
		 * @param response 响应体
		 * @return 最终结果.
		 */
		public static RegionResult parse(String response) {
			// Every early return and any exception yields ret with inGdprRegion false; gdprConsent
			// is set only once the config object has been read.
			RegionResult ret = empty();
			try {
				if (TextUtils.isEmpty(response)) {
					return ret;
				}
				JSONObject jsonResp = new JSONObject(response);
				JSONObject configJson = jsonResp.optJSONObject(StringConstants.encodedStringAB);
				ret.gdprConsent = configJson.optInt(StringConstants.encodedStringAC) == 1;
				String respBody = jsonResp.optString(StringConstants.encodedStringAD);

				int fun_id = -1;
				int code = 0;
				if (configJson != null) {
					code = configJson.optInt(StringConstants.encodedStringAE);
					fun_id = configJson.optInt(StringConstants.encodedStringAF);
				}
				if (TextUtils.isEmpty(respBody)) {
					return ret;
				}
				if (code != 200) {
					return ret;
				}
				// fun_id 1 means the payload is only decoded; 2 means decoded and then decrypted
				// with StringConstants.encodedStringAH; any other value leaves it as received.
				if (fun_id == 1) {
					respBody = StringUtil.decode(respBody);
				}
				if (fun_id == 2) {
					respBody = CryptoUtils.decrypt(StringUtil.decode(respBody), StringConstants.encodedStringAH);
				}
				if (respBody == null) {
					return ret;
				}
				JSONObject jsonBody = new JSONObject(respBody);
				JSONObject dataJson = jsonBody.optJSONObject(StringConstants.encodedStringAJ);
				JSONArray zoneJsonArr = dataJson.optJSONArray(StringConstants.encodedStringAK);
				if (zoneJsonArr.length() == 0) {
					return ret;
				}
				// Only the first zone entry counts; the region flag is true when its field equals
				// the expected constant, and a missing field gets the given default.
				JSONObject zoneJson = zoneJsonArr.getJSONObject(0);
				ret.inGdprRegion = StringConstants.encodedStringAM.equals(zoneJson.optString(StringConstants.encodedStringAN, StringConstants.encodedStringAO));

			} catch (Throwable ignored) {
				//Parse error.
			}
			return ret;
		}
	}
}
