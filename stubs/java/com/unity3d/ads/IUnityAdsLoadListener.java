/* Stand-in for the Unity Ads SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.unity3d.ads;

public interface IUnityAdsLoadListener {
    void onUnityAdsAdLoaded(String placementId);

    void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message);
}
