/* Stand-in for the Unity Ads SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.unity3d.services.banners;

import android.view.View;

public interface IUnityBannerListener {
    void onUnityBannerLoaded(String placementId, View view);

    void onUnityBannerUnloaded(String placementId);

    void onUnityBannerShow(String placementId);

    void onUnityBannerHide(String placementId);

    void onUnityBannerClick(String placementId);

    void onUnityBannerError(String message);
}
