/*
 * An adapter whose init only checks for two permissions, throwing SdkException with the matching
 * message for the first one missing. It supplies no ad loaders and reports four fixed strategy
 * ids, so RequestParamsBuilder includes it in the full request's SDK list.
 */
package com.ixvilin.ext;

import android.content.Context;

import com.ixvilin.sdk.base.AdSdkAdapter;
import com.ixvilin.sdk.base.SDKConfig;
import com.ixvilin.sdk.base.SdkException;
import com.ixvilin.sdk.base.StringConstants;
import com.ixvilin.base.ad.AdLoader;
import com.ixvilin.util.DeviceUtils;

import java.util.Map;

public final class M0 implements AdSdkAdapter {

    private void checkPermissionConfig(Context context) throws SdkException {
        if (!DeviceUtils.hasPermission(context, StringConstants.permissionFirst)) {
            // The first permission is checked first, so when both are missing only its message is
            // reported.
            throw new SdkException(StringConstants.permissionFirstMessage);
        }
        if (!DeviceUtils.hasPermission(context, StringConstants.permissionSecond)) {
            throw new SdkException(StringConstants.permissionSecondMessage);
        }
    }

    @Override
    public Map<Integer, Class<? extends AdLoader>> getAdLoaders() {
        return null;
    }

    @Override
    public void init(Context context, String appKey) throws SdkException {
        checkPermissionConfig(context);
    }

    @Override
    public int getSDKVersion() {
        return SDKConfig.SDK_VERSION_CODE;
    }

    @Override
    public String getSDKName() {
        // The reported SDK name is the version name constant.
        return SDKConfig.SDK_VERSION_NAME;
    }

    @Override
    public int[] getStrategyFunIds() {
        return new int[]{24, 42, 72, 89};
    }
}
