/* Stand-in for the Pangle ads SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.bytedance.sdk.openadsdk.api;

public interface PAGLoadListener<T> {
    void onError(int code, String message);

    void onAdLoaded(T ad);
}
