/* Stand-in for the IronSource mediation SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.standin.ads.AdNetwork;

/**
 * One interstitial and one rewarded video at a time, loaded for the whole app once init has run with an
 * app key; they show over the last resumed activity.
 */
public final class IronSource {
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static String appKey;
    private static Activity activity;
    private static boolean interstitialReady;
    private static boolean rewardedReady;

    private IronSource() {
    }

    public static void setInterstitialListener(InterstitialListener l) { interstitialListener = l; }
    public static void setRewardedVideoListener(RewardedVideoListener l) { rewardedVideoListener = l; }

    /**
     * This stub always returns one fixed id, while the IronSource SDK returns the device's
     * advertising id.
     */
    public static String getAdvertiserId(Context context) {
        return "00000000-0000-0000-0000-000000000000";
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    /**
     * This stub drops the user id, while the IronSource SDK keeps it to identify the user.
     */
    public static void setUserId(String userId) {
    }

    public static void init(Activity act, String key) {
        activity = act;
        appKey = key;
    }

    public static void onResume(Activity act) {
        activity = act;
    }

    public static void onPause(Activity act) {
    }

    private static IronSourceError notInitialized() {
        return new IronSourceError(508, "init has not run with an app key");
    }

    public static IronSourceBannerLayout createBanner(Activity act, ISBannerSize size) {
        return new IronSourceBannerLayout(act, size);
    }

    public static void loadBanner(IronSourceBannerLayout layout) {
        AdNetwork.later(() -> {
            // Without a banner listener this stub loads nothing, while the IronSource SDK still
            // fills the layout and only has no one to tell.
            if (layout.destroyed || layout.getBannerListener() == null) return;
            if (appKey == null) {
                layout.getBannerListener().onBannerAdLoadFailed(notInitialized());
                return;
            }
            layout.removeAllViews();
            View ad = AdNetwork.banner(layout.getContext(), "ironsource", appKey, layout.size.heightDp);
            ad.setOnClickListener(v -> layout.getBannerListener().onBannerAdClicked());
            layout.addView(ad);
            layout.getBannerListener().onBannerAdLoaded();
        });
    }

    public static void destroyBanner(IronSourceBannerLayout layout) {
        layout.destroyed = true;
        layout.removeAllViews();
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void loadInterstitial() {
        AdNetwork.later(() -> {
            // With no interstitial listener this stub loads nothing and isInterstitialReady stays
            // false, while the IronSource SDK loads the interstitial whether or not a listener is
            // set.
            if (interstitialListener == null) return;
            if (appKey == null) {
                interstitialListener.onInterstitialAdLoadFailed(notInitialized());
            } else {
                interstitialReady = true;
                interstitialListener.onInterstitialAdReady();
            }
        });
    }

    public static void showInterstitial() {
        InterstitialListener l = interstitialListener;
        if (!interstitialReady || activity == null) {
            if (l != null) l.onInterstitialAdShowFailed(new IronSourceError(509, "no interstitial ready"));
            return;
        }
        interstitialReady = false;
        AdNetwork.showFullScreen(activity, "ironsource", appKey, false, new AdNetwork.FullScreenListener() {
            @Override
            public void onShown() {
                l.onInterstitialAdOpened();
                l.onInterstitialAdShowSucceeded();
            }

            @Override
            public void onClicked() {
                l.onInterstitialAdClicked();
            }

            @Override
            public void onClosed(boolean rewarded) {
                l.onInterstitialAdClosed();
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedReady;
    }

    public static void loadRewardedVideo() {
        AdNetwork.later(() -> {
            if (appKey != null) {
                rewardedReady = true;
                if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
            }
        });
    }

    public static void showRewardedVideo() {
        RewardedVideoListener l = rewardedVideoListener;
        if (!rewardedReady || activity == null) {
            if (l != null) l.onRewardedVideoAdShowFailed(new IronSourceError(509, "no rewarded video available"));
            return;
        }
        rewardedReady = false;
        Placement placement = new Placement();
        AdNetwork.showFullScreen(activity, "ironsource", appKey, true, new AdNetwork.FullScreenListener() {
            @Override
            public void onShown() {
                l.onRewardedVideoAvailabilityChanged(false);
                l.onRewardedVideoAdOpened();
                l.onRewardedVideoAdStarted();
            }

            @Override
            public void onClicked() {
                l.onRewardedVideoAdClicked(placement);
            }

            @Override
            public void onClosed(boolean earned) {
                if (earned) {
                    l.onRewardedVideoAdEnded();
                    l.onRewardedVideoAdRewarded(placement);
                }
                l.onRewardedVideoAdClosed();
            }
        });
    }
}
