/* Stand-in for the Unity Ads SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.unity3d.services.banners;

import android.app.Activity;
import android.view.View;

import com.standin.ads.AdNetwork;
import com.unity3d.services.banners.view.BannerPosition;

public final class UnityBanners {
    private static IUnityBannerListener listener;
    private static BannerPosition position = BannerPosition.BOTTOM_CENTER;

    private UnityBanners() {
    }

    public static void setBannerListener(IUnityBannerListener l) {
        listener = l;
    }

    public static void setBannerPosition(BannerPosition p) {
        position = p;
    }

    public static void loadBanner(Activity activity, String placementId) {
        AdNetwork.later(() -> {
            IUnityBannerListener l = listener;
            if (l == null) return;
            if (!AdNetwork.knows(activity, placementId)) {
                l.onUnityBannerError("no fill for " + placementId);
                return;
            }
            // The banner is a 50 dp placeholder built here rather than an ad served by Unity Ads.
            View view = AdNetwork.banner(activity, "unity", placementId, 50);
            view.setOnClickListener(v -> l.onUnityBannerClick(placementId));
            l.onUnityBannerLoaded(placementId, view);
        });
    }
}
