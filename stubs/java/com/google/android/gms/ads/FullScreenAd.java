/* Stand-in for the Google Mobile Ads SDK (AdMob), a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.google.android.gms.ads;

import android.app.Activity;

import com.standin.ads.AdNetwork;

/** What the interstitial, rewarded and app-open ads share: one full-screen placeholder. */
public abstract class FullScreenAd {
    protected final String unitId;
    private FullScreenContentCallback fullScreenContentCallback;

    protected FullScreenAd(String unitId) {
        this.unitId = unitId;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    protected void showFullScreen(Activity activity, boolean rewarded, OnUserEarnedRewardListener reward) {
        AdNetwork.showFullScreen(activity, "admob", unitId, rewarded, new AdNetwork.FullScreenListener() {
            @Override
            public void onShown() {
                FullScreenContentCallback c = fullScreenContentCallback;
                if (c != null) {
                    c.onAdShowedFullScreenContent();
                    c.onAdImpression();
                }
            }

            @Override
            public void onClicked() {
                if (fullScreenContentCallback != null) fullScreenContentCallback.onAdClicked();
            }

            @Override
            public void onClosed(boolean earned) {
                if (earned && reward != null) reward.onUserEarnedReward(new com.google.android.gms.ads.rewarded.RewardItem());
                if (fullScreenContentCallback != null) fullScreenContentCallback.onAdDismissedFullScreenContent();
            }
        });
    }

    /** Loads a full-screen ad of the unit: the ad when the network knows it, else a no-fill error. */
    protected static <T> void load(android.content.Context context, String unitId, java.util.function.Supplier<T> ad,
                                   java.util.function.Consumer<T> loaded, java.util.function.Consumer<LoadAdError> failed) {
        AdNetwork.later(() -> {
            if (AdNetwork.knows(context, unitId)) loaded.accept(ad.get());
            else failed.accept(LoadAdError.noFill(unitId));
        });
    }
}
