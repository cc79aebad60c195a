/* Stand-in for the Google Mobile Ads SDK (AdMob), a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.standin.ads.AdNetwork;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() { return adUnitId; }
    public void setAdUnitId(String id) { adUnitId = id; }
    public AdSize getAdSize() { return adSize; }
    public void setAdSize(AdSize size) { adSize = size; }
    public AdListener getAdListener() { return adListener; }
    public void setAdListener(AdListener listener) { adListener = listener; }

    public void loadAd(AdRequest request) {
        AdNetwork.later(() -> {
            if (!AdNetwork.knows(getContext(), adUnitId)) {
                if (adListener != null) adListener.onAdFailedToLoad(LoadAdError.noFill(adUnitId));
                return;
            }
            removeAllViews();
            // A null ad size gives a 50-high banner in this stub, while the real AdView needs its
            // size and unit id set before loadAd.
            View ad = AdNetwork.banner(getContext(), "admob", adUnitId, adSize == null ? 50 : adSize.height);
            ad.setOnClickListener(v -> {
                if (adListener != null) adListener.onAdClicked();
            });
            addView(ad);
            if (adListener != null) {
                adListener.onAdLoaded();
                adListener.onAdImpression();
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
