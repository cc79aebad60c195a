/* Stand-in for the MoPub ads SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.mopub.mobileads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.mopub.common.MoPub;
import com.standin.ads.AdNetwork;

public class MoPubView extends FrameLayout {
    public enum MoPubAdSize {
        HEIGHT_90(90), HEIGHT_280(280);
        final int heightDp;

        MoPubAdSize(int heightDp) {
            this.heightDp = heightDp;
        }
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private String adUnitId;
    private MoPubAdSize adSize = MoPubAdSize.HEIGHT_90;
    private BannerAdListener listener;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String id) { adUnitId = id; }
    public void setAdSize(MoPubAdSize size) { adSize = size; }
    public void setBannerAdListener(BannerAdListener l) { listener = l; }

    public void loadAd() {
        AdNetwork.later(() -> {
            if (listener == null) return;
            if (MoPub.context() == null) {
                listener.onBannerFailed(this, MoPubErrorCode.NOT_INITIALIZED);
            } else if (!AdNetwork.knows(getContext(), adUnitId)) {
                listener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
            } else {
                removeAllViews();
                // The banner is a coloured placeholder view built here, where MoPub fills the view
                // with an ad fetched from its servers.
                View ad = AdNetwork.banner(getContext(), "mopub", adUnitId, adSize.heightDp);
                ad.setOnClickListener(v -> {
                    if (listener != null) listener.onBannerClicked(this);
                });
                addView(ad);
                listener.onBannerLoaded(this);
            }
        });
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
