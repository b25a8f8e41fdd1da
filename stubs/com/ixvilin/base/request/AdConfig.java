/*
 * Stand-in for the bundled ad SDK's request holder (the SDK also names it
 * StrategyManager.Request): what one request to the SDK's server asks for.
 */
package com.ixvilin.base.request;

import com.ixvilin.sdk.base.AdSdkAdapter;

import java.util.List;

public class AdConfig {

    public static class Request {

        private String appId;
        private int[] funIds;
        private int type;
        private boolean force;
        private List<AdSdkAdapter> sdkList;
        private String country;
        private int limit;
        private boolean testMode;

        public Request setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Request setFunIds(int[] funIds) {
            this.funIds = funIds;
            return this;
        }

        public Request setType(int type) {
            this.type = type;
            return this;
        }

        public Request setForce(boolean force) {
            this.force = force;
            return this;
        }

        public List<AdSdkAdapter> getSdkList() {
            return sdkList;
        }

        public int[] getFunIds() {
            return funIds;
        }

        public String getCountry() {
            return country;
        }

        public int getLimit() {
            return limit;
        }

        public boolean isTestMode() {
            return testMode;
        }
    }
}
