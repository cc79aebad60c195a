/* Stand-in for the AppLovin MAX SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.applovin.mediation.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;
import com.standin.ads.AdNetwork;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdViewAdListener listener;

    /**
     * The sdk argument is ignored.
     */
    public MaxAdView(String adUnitId, MaxAdFormat format, AppLovinSdk sdk, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdNetwork.later(() -> {
            if (listener == null) return;
            if (!AdNetwork.knows(getContext(), adUnitId)) {
                listener.onAdLoadFailed(adUnitId, new MaxError("no fill for " + adUnitId));
                return;
            }
            removeAllViews();
            MaxAd ad = new MaxAd(adUnitId);
            View view = AdNetwork.banner(getContext(), "applovin", adUnitId, format.heightDp);
            view.setOnClickListener(v -> listener.onAdClicked(ad));
            addView(view);
            listener.onAdLoaded(ad);
            listener.onAdDisplayed(ad);
        });
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
