/* Stand-in for the Pangle ads SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.bytedance.sdk.openadsdk.api;

import android.app.Activity;

import com.standin.ads.AdNetwork;

/** An interstitial, rewarded or app-open ad: one full-screen placeholder, shown once. */
public abstract class PAGFullScreenAd<L extends PAGAdInteractionListener> {
    protected final String slotId;
    protected L listener;
    private boolean shown;

    protected PAGFullScreenAd(String slotId) {
        this.slotId = slotId;
    }

    public void setAdInteractionListener(L listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        if (shown) return;
        shown = true;
        AdNetwork.showFullScreen(activity, "pangle", slotId, isRewarded(), new AdNetwork.FullScreenListener() {
            @Override
            public void onShown() {
                if (listener != null) listener.onAdShowed();
            }

            @Override
            public void onClicked() {
                if (listener != null) listener.onAdClicked();
            }

            @Override
            public void onClosed(boolean earned) {
                if (listener != null) {
                    // Rewards are settled only at close, right before onAdDismissed, whereas the
                    // Pangle SDK reports an earned reward while the ad is still showing.
                    if (isRewarded()) onRewardOutcome(earned);
                    listener.onAdDismissed();
                }
            }
        });
    }

    protected boolean isRewarded() {
        return false;
    }

    protected void onRewardOutcome(boolean earned) {
    }
}
