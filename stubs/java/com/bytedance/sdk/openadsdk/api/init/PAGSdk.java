/* Stand-in for the Pangle ads SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;

import com.standin.ads.AdNetwork;

public final class PAGSdk {
    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }

    private static Context context;

    private PAGSdk() {
    }

    public static void init(Context ctx, PAGConfig config, PAGInitCallback callback) {
        AdNetwork.later(() -> {
            if (config.appId == null || config.appId.isEmpty()) {
                callback.fail(4000, "app id missing");
            } else {
                context = ctx.getApplicationContext();
                callback.success();
            }
        });
    }

    /** The application context once init succeeded, else null. */
    public static Context context() {
        return context;
    }
}
