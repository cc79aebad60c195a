/* Stand-in for the Vungle (Liftoff) ads SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.vungle.ads;

import android.content.Context;
import android.view.View;

import com.standin.ads.AdNetwork;

public class BannerAd extends BaseAd {
    private final BannerAdSize size;
    private View bannerView;

    public BannerAd(Context context, String placementId, BannerAdSize size) {
        super(context, placementId);
        this.size = size;
    }

    @Override
    protected void onLoaded() {
        // The banner is a placeholder view built here instead of an ad served by Vungle.
        bannerView = AdNetwork.banner(getContext(), "vungle", placementId, size.heightDp);
        bannerView.setOnClickListener(v -> {
            if (getAdListener() != null) getAdListener().onAdClicked(this);
        });
        bannerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (getAdListener() != null) getAdListener().onAdImpression(BannerAd.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getBannerView() {
        return bannerView;
    }

    public void finishAd() {
        loaded = false;
        bannerView = null;
    }
}
