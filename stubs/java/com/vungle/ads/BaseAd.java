/* Stand-in for the Vungle (Liftoff) ads SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.vungle.ads;

import android.app.Activity;
import android.content.Context;

import com.standin.ads.AdNetwork;

/** One ad of a placement: loaded once (a second load is ignored), played once. */
public abstract class BaseAd {
    private final Context context;
    protected final String placementId;
    private BaseAdListener adListener;
    private boolean loadStarted;
    protected boolean loaded;

    protected BaseAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public Context getContext() { return context; }
    public BaseAdListener getAdListener() { return adListener; }
    public void setAdListener(BaseAdListener listener) { adListener = listener; }

    public void load() {
        if (loadStarted) return;
        loadStarted = true;
        // The answer comes from the app's ad config after a short delay, not from Vungle's
        // servers.
        AdNetwork.later(() -> {
            if (adListener == null) return;
            if (VungleAds.context == null) {
                adListener.onAdFailedToLoad(this, new VungleError("sdk not initialized"));
            } else if (!AdNetwork.knows(context, placementId)) {
                adListener.onAdFailedToLoad(this, new VungleError("no fill for " + placementId));
            } else {
                loaded = true;
                onLoaded();
                adListener.onAdLoaded(this);
            }
        });
    }

    protected void onLoaded() {
    }

    public boolean canPlayAd() {
        return loaded;
    }

    /** Plays a loaded full-screen ad over the activity it was made with. */
    protected void playFullScreen(boolean rewarded) {
        BaseAdListener l = adListener;
        // Playing here needs the ad to have been made with an Activity, since the placeholder is a
        // dialog over it, whereas Vungle shows its ads in its own activity.
        if (!loaded || !(context instanceof Activity)) {
            if (l != null) l.onAdFailedToPlay(this, new VungleError("ad not playable"));
            return;
        }
        loaded = false;
        AdNetwork.showFullScreen((Activity) context, "vungle", placementId, rewarded, new AdNetwork.FullScreenListener() {
            @Override
            public void onShown() {
                l.onAdStart(BaseAd.this);
                l.onAdImpression(BaseAd.this);
            }

            @Override
            public void onClicked() {
                l.onAdClicked(BaseAd.this);
            }

            @Override
            public void onClosed(boolean earned) {
                if (earned && l instanceof RewardedAdListener) ((RewardedAdListener) l).onAdRewarded(BaseAd.this);
                l.onAdEnd(BaseAd.this);
            }
        });
    }
}
