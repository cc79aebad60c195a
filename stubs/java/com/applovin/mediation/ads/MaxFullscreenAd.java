/* Stand-in for the AppLovin MAX SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.standin.ads.AdNetwork;

/** What the MAX interstitial and rewarded ads share: load, then one full-screen placeholder. */
abstract class MaxFullscreenAd {
    private final String adUnitId;
    private final Activity activity;
    private final boolean rewarded;
    private MaxAdListener listener;
    private boolean ready;

    MaxFullscreenAd(String adUnitId, Activity activity, boolean rewarded) {
        this.adUnitId = adUnitId;
        this.activity = activity;
        this.rewarded = rewarded;
    }

    void setAdListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdNetwork.later(() -> {
            // Without a listener set, nothing loads here and isReady stays false, whereas the SDK
            // loads regardless.
            if (listener == null) return;
            if (AdNetwork.knows(activity, adUnitId)) {
                ready = true;
                listener.onAdLoaded(new MaxAd(adUnitId));
            } else {
                listener.onAdLoadFailed(adUnitId, new MaxError("no fill for " + adUnitId));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        MaxAd ad = new MaxAd(adUnitId);
        if (!ready) {
            if (listener != null) listener.onAdDisplayFailed(ad, new MaxError("not ready"));
            return;
        }
        ready = false;
        // The full-screen ad is AdNetwork's placeholder screen, not a network creative; its
        // callbacks are mapped onto the MAX listener calls.
        AdNetwork.showFullScreen(activity, "applovin", adUnitId, rewarded, new AdNetwork.FullScreenListener() {
            @Override
            public void onShown() {
                listener.onAdDisplayed(ad);
                if (rewarded) ((MaxRewardedAdListener) listener).onRewardedVideoStarted(ad);
            }

            @Override
            public void onClicked() {
                listener.onAdClicked(ad);
            }

            @Override
            public void onClosed(boolean earned) {
                if (earned) {
                    MaxRewardedAdListener l = (MaxRewardedAdListener) listener;
                    l.onRewardedVideoCompleted(ad);
                    l.onUserRewarded(ad, new MaxReward());
                }
                listener.onAdHidden(ad);
            }
        });
    }
}
