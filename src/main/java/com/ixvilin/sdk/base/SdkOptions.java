package com.ixvilin.sdk.base;

import com.ixvilin.util.StringUtil;

/**
 * SDK初始化参数.
 *
 */
public final class SdkOptions {

	/**
	 * An empty default makes AdSdk skip the channel pattern check.
	 */
	private String channel = "";

	/**
	 * Default count; AdSdkManager.getLimit falls back to the same 50 when nothing is stored.
	 */
	private int limit = 50;

	private String regions = "";

	/**
	 * 设置广告包个数
	 * <p>
	 * 默认50条。
	 *
	 * @param limit 广告产品包的数量。
	 * @return {@link SdkOptions}
	 */
	public SdkOptions setLimit(int limit) {
		this.limit = limit;
		return this;
	}

	/**
	 * 设置渠道参数
	 *
	 * @param channel 渠道参数。
	 * @return {@link SdkOptions}
	 */
	public SdkOptions setChannel(String channel) {
		this.channel = channel;
		return this;
	}


	/**
	 * 设置不需要的广告产品包.
	 *
	 * @param regions 区域码
	 * @return {@link SdkOptions}
	 */
	public SdkOptions setRegions(String... regions) {
		// The varargs are stored as one joined string, not as an array.
		this.regions = StringUtil.join(regions);
		return this;
	}


	/**
	 * @return 渠道参数
	 */
	public String getChannel() {
		return channel;
	}

	/**
	 * @return 要求返回广告产品包的个数
	 */
	public int getLimit() {
		return limit;
	}

	/**
	 * @return 输入的广告包区域码。
	 */
	public String getRegions() {
		return this.regions;
	}

}
