/* Stand-in for the Pangle ads SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.bytedance.sdk.openadsdk.api;

import android.content.Context;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.standin.ads.AdNetwork;

import java.util.function.Function;

public final class PAGLoader {
    private PAGLoader() {
    }

    /** Answers a load: the ad when the SDK is initialised and the network knows the slot, else an error. */
    public static <T> void load(String slotId, Function<String, T> create, PAGLoadListener<T> listener) {
        AdNetwork.later(() -> {
            Context context = PAGSdk.context();
            if (context == null) listener.onError(-1, "sdk not initialized");
            else if (!AdNetwork.knows(context, slotId)) listener.onError(20001, "no fill for " + slotId);
            else listener.onAdLoaded(create.apply(slotId));
        });
    }
}
