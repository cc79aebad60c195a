/* Stand-in for the IronSource mediation SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    final ISBannerSize size;
    private BannerListener bannerListener;
    boolean destroyed;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
    }

    public BannerListener getBannerListener() { return bannerListener; }
    public void setBannerListener(BannerListener listener) { bannerListener = listener; }

    public boolean isDestroyed() {
        return destroyed;
    }
}
