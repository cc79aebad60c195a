/* Stand-in for the MoPub ads SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.mopub.mobileads;

import android.app.Activity;

import com.mopub.common.MoPub;
import com.standin.ads.AdNetwork;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Activity activity;
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener l) {
        listener = l;
    }

    /**
     * Here a load is answered after a short delay from the app's ad config, with NO_FILL for any
     * unit it does not list, where the MoPub SDK requests an ad from its servers.
     */
    public void load() {
        AdNetwork.later(() -> {
            if (listener == null) return;
            if (MoPub.context() == null) {
                listener.onInterstitialFailed(this, MoPubErrorCode.NOT_INITIALIZED);
            } else if (!AdNetwork.knows(activity, adUnitId)) {
                listener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
            } else {
                ready = true;
                listener.onInterstitialLoaded(this);
            }
        });
    }

    public boolean show() {
        if (!ready) return false;
        ready = false;
        InterstitialAdListener l = listener;
        AdNetwork.showFullScreen(activity, "mopub", adUnitId, false, new AdNetwork.FullScreenListener() {
            @Override
            public void onShown() {
                if (l != null) l.onInterstitialShown(MoPubInterstitial.this);
            }

            @Override
            public void onClicked() {
                if (l != null) l.onInterstitialClicked(MoPubInterstitial.this);
            }

            @Override
            public void onClosed(boolean rewarded) {
                if (l != null) l.onInterstitialDismissed(MoPubInterstitial.this);
            }
        });
        return true;
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
