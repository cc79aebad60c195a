/* Stand-in for the Vungle (Liftoff) ads SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.vungle.ads;

import android.content.Context;

import com.standin.ads.AdNetwork;

public final class VungleAds {
    static Context context;

    private VungleAds() {
    }

    public static void init(Context ctx, String appId, InitializationListener listener) {
        AdNetwork.later(() -> {
            if (appId == null || appId.isEmpty()) {
                listener.onError(new VungleError("app id missing"));
            } else {
                context = ctx.getApplicationContext();
                listener.onSuccess();
            }
        });
    }
}
