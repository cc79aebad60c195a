/* Stand-in for the Unity Ads SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import com.standin.ads.AdNetwork;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {
    public enum UnityAdsInitializationError { INTERNAL_ERROR, INVALID_ARGUMENT }
    public enum UnityAdsLoadError { NO_FILL, INITIALIZE_FAILED }
    public enum UnityAdsShowError { NOT_READY, NOT_INITIALIZED }
    public enum UnityAdsShowCompletionState { COMPLETED, SKIPPED }

    private static Context context;
    private static final Set<String> loaded = new HashSet<>();

    private UnityAds() {
    }

    /**
     * testMode is ignored here, whereas Unity Ads uses it to serve test ads.
     */
    public static void initialize(Context ctx, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        AdNetwork.later(() -> {
            if (gameId == null || gameId.isEmpty()) {
                listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "no game id");
            } else {
                context = ctx.getApplicationContext();
                listener.onInitializationComplete();
            }
        });
    }

    /**
     * Loads are answered after a short delay from the app's ad config, not fetched from Unity's
     * servers.
     */
    public static void load(String placementId, IUnityAdsLoadListener listener) {
        AdNetwork.later(() -> {
            if (context == null) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "not initialized");
            } else if (!AdNetwork.knows(context, placementId)) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "no fill for " + placementId);
            } else {
                loaded.add(placementId);
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    /** A placement shows once per load; the user may close it before the end, which skips it. */
    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        if (!loaded.remove(placementId)) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "placement not loaded");
            return;
        }
        AdNetwork.showFullScreen(activity, "unity", placementId, AdNetwork.isRewarded(activity, placementId), new AdNetwork.FullScreenListener() {
            @Override
            public void onShown() {
                listener.onUnityAdsShowStart(placementId);
            }

            @Override
            public void onClicked() {
                listener.onUnityAdsShowClick(placementId);
            }

            @Override
            public void onClosed(boolean watched) {
                listener.onUnityAdsShowComplete(placementId,
                        watched ? UnityAdsShowCompletionState.COMPLETED : UnityAdsShowCompletionState.SKIPPED);
            }
        });
    }
}
