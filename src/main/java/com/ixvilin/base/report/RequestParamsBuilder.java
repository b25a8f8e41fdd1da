/*
 * Builds the parameter map for an ad request by assembling a JSON object of device and request
 * fields, encrypting it into a payload entry, and adding a version and a signature.
 * buildRequestParams calls buildBaseObject, which nests buildDeviceInfo and, in full mode,
 * buildSdkList; the result goes through encryptPayload. The minimal flag swaps several device
 * fields for a fixed lite value, drops the heavier ones and leaves out the SDK list. Errors are
 * swallowed at each level, so callers get a map, possibly partial or empty, and never an
 * exception.
 */
package com.ixvilin.base.report;

import android.content.Context;
import android.text.TextUtils;

import com.ixvilin.sdk.base.AdSdk;
import com.ixvilin.sdk.base.AdSdkAdapter;
import com.ixvilin.sdk.base.AdSdkManager;
import com.ixvilin.sdk.base.SDKConfig;
import com.ixvilin.sdk.base.StringConstants;
import com.ixvilin.base.request.AdConfig;
import com.ixvilin.util.DeviceUtils;
import com.ixvilin.util.EncodeUtils;
import com.ixvilin.util.MemoryUtils;
import com.ixvilin.util.TimeZoneUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestParamsBuilder {

    private static final String reportTag = StringConstants.reportTagName;

    // Encrypts and encodes the payload; falls back to the plain JSON if encryption yields nothing.
    private static String encryptPayload(JSONObject payload) {
        try {
            String encoded = com.ixvilin.util.crypto.CryptoUtils.encrypt(
                    payload.toString().getBytes(StringConstants.charsetName),
                    StringConstants.secretKey);
            String raw = payload.toString();
            if (!TextUtils.isEmpty(encoded)) {
                // The encrypted string is turned into bytes with the platform default charset and
                // encoded again, so the payload is double-wrapped.
                raw = EncodeUtils.encode(encoded.getBytes());
            }
            return raw;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Joins ids with commas by prefixing each one and then dropping the first character: {24, 42}
     * builds ",24,42" and returns "24,42"; null or empty input gives "".
     */
    private static String joinIds(int[] ids) {
        StringBuilder sb = new StringBuilder();
        if (ids != null && ids.length > 0) {
            for (int id : ids) {
                sb.append(',');
                sb.append(String.valueOf(id));
            }
            sb.deleteCharAt(0);
        }
        return sb.toString();
    }

    /**
     * Full request, the same as passing minimal = false.
     */
    public static Map<String, Object> buildRequestParams(Context context,
                                                          AdConfig.Request request) {
        return buildRequestParams(context, request, false);
    }

    public static Map<String, Object> buildRequestParams(Context context,
                                                          AdConfig.Request request,
                                                          boolean minimal) {
        Map<String, Object> params = new HashMap<>();
        // If anything here throws, the entries already put stay in the map and the method still
        // returns it.
        try {
            JSONObject base = buildBaseObject(context, request, minimal);
            String encrypted = encryptPayload(base);

            params.put(StringConstants.payloadKey, encrypted);
            params.put(StringConstants.versionKey, StringConstants.versionValue);
            // Signature over the plain JSON wrapped in the key on both sides
            params.put(StringConstants.signatureKey,
                    EncodeUtils.sign(StringConstants.secretKey + base.toString() + StringConstants.secretKey));
        } catch (Exception ignored) {
        }
        return params;
    }

    private static JSONArray buildSdkList(AdConfig.Request request) {
        JSONArray sdkArray = new JSONArray();
        // A null adapter list gives an empty array rather than an error.
        if (request.getSdkList() == null) {
            return sdkArray;
        }

        for (AdSdkAdapter sdk : request.getSdkList()) {
            // Adapters reporting no usable strategy ids are left out entirely; M1, whose
            // getStrategyFunIds returns null, is skipped, while M0 appears with "24,42,72,89".
            if (hasNoStrategy(sdk)) {
                continue;
            }
            JSONObject item = new JSONObject();
            try {
                item.put(StringConstants.sdkNameKey, sdk.getSDKName());
                item.put(StringConstants.sdkVersionKey, sdk.getSDKVersion());
                item.put(StringConstants.strategyIdsKey, joinIds(sdk.getStrategyFunIds()));
                sdkArray.put(item);
            } catch (JSONException ignored) {
            }
        }
        return sdkArray;
    }

    private static boolean hasNoStrategy(AdSdkAdapter sdk) {
        int[] ids = sdk.getStrategyFunIds();
        // Null, empty and the single-element array {0} all count as "no strategy".
        return ids == null || ids.length == 0 || (ids.length == 1 && ids[0] == 0);
    }

    private static JSONObject buildBaseObject(Context context,
                                               AdConfig.Request request,
                                               boolean minimal) {
        JSONObject root = new JSONObject();
        try {
            root.put(StringConstants.baseKey, buildDeviceInfo(context, request, minimal));
            if (!minimal) {
                root.put(StringConstants.sdkListKey, buildSdkList(request));
            }
        } catch (Throwable ignored) {
        }
        return root;
    }

    private static JSONObject buildDeviceInfo(Context context,
                                               AdConfig.Request request,
                                               boolean minimal) throws JSONException {
        JSONObject info = new JSONObject();

        info.put(StringConstants.typeKey, StringConstants.typeValue);
        info.put(StringConstants.strategyIdsKey,
                minimal ? joinIds(request.getFunIds()) : StringConstants.typeValue);
        info.put(StringConstants.deviceIdKey, DeviceUtils.getDeviceId(context));
        info.put(StringConstants.packageKey, DeviceUtils.getPackageName(context));
        info.put(StringConstants.networkKey,
                minimal ? StringConstants.liteValue : DeviceUtils.getNetworkType(context));
        info.put(StringConstants.carrierKey,
                minimal ? StringConstants.liteValue : DeviceUtils.getCarrier(context));
        info.put(StringConstants.pubKeyKey, AdSdkManager.getInstance(context).resolvePubKey());

        // Days since install, counted from 1
        long installTime = DeviceUtils.getInstallTime(context);
        // Integer division truncates: an app installed 36 hours ago gives 129,600,000 / 86,400,000
        // = 1, so 2 days.
        long daysInstalled = 1 + (System.currentTimeMillis() - installTime) / 86_400_000L;
        info.put(StringConstants.installDaysKey,
                String.valueOf(daysInstalled > 0 ? daysInstalled : 1));

        info.put(StringConstants.screenKey,
                minimal ? StringConstants.liteValue : DeviceUtils.getScreenSize(context));
        info.put(StringConstants.localeKey, DeviceUtils.getLocale(context));
        info.put(StringConstants.timezoneKey,
                minimal ? StringConstants.liteValue : TimeZoneUtils.getTimeZone(context));
        info.put(StringConstants.sdkTypeKey, String.valueOf(1));
        // The current number of entries held in ReportCache goes out as a string.
        info.put(StringConstants.cacheKey, String.valueOf(ReportCache.getInstance(context).getCount()));
        info.put(StringConstants.gdprKey,
                AdSdkManager.getInstance(context).isVersionChanged() ? 1 : 2);
        info.put(StringConstants.countryKey, request.getCountry());
        info.put(StringConstants.limitKey, String.valueOf(request.getLimit()));
        info.put(StringConstants.testModeKey, String.valueOf(request.isTestMode() ? 1 : 0));
        info.put(StringConstants.sdkVersionKey, SDKConfig.SDK_VERSION_CODE);
        info.put(StringConstants.sdkVersionNameKey, SDKConfig.SDK_VERSION_NAME);

        // These four fields are sent only in full mode; in minimal mode their keys are absent
        // rather than set to the lite value.
        if (!minimal) {
            info.put(StringConstants.uaKey, DeviceUtils.getUserAgent());
            info.put(StringConstants.diskKey, String.valueOf(DeviceUtils.getDiskSize(context)));
            info.put(StringConstants.bootKey, String.valueOf(DeviceUtils.getBootInfo(context, StringConstants.bootArg)));
            info.put(StringConstants.memKey, String.valueOf(MemoryUtils.getMemorySize()));
        }

        info.put(StringConstants.targetKey, AdSdk.getTargetSdkVersion());
        return info;
    }
}
