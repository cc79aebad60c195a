/* Stand-in for the Pangle ads SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.bytedance.sdk.openadsdk.api.init;

public class PAGConfig {
    final String appId;

    private PAGConfig(String appId) {
        this.appId = appId;
    }

    public static class Builder {
        private String appId;

        public Builder appId(String id) { appId = id; return this; }
        /**
         * Every setter but appId drops its value here, so consent and child-directed flags reach
         * nothing.
         */
        public Builder useTextureView(boolean use) { return this; }
        public Builder appIcon(int icon) { return this; }
        public Builder setChildDirected(int type) { return this; }
        public Builder setGDPRConsent(int consent) { return this; }
        public Builder setDoNotSell(int doNotSell) { return this; }
        public Builder titleBarTheme(int theme) { return this; }
        public Builder debugLog(boolean debug) { return this; }

        public PAGConfig build() {
            return new PAGConfig(appId);
        }
    }
}
