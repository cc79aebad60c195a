/* Stand-in for the Vungle (Liftoff) ads SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.vungle.ads;

public class BannerAdSize {
    public static final BannerAdSize BANNER = new BannerAdSize(50);
    public static final BannerAdSize VUNGLE_MREC = new BannerAdSize(250);
    final int heightDp;

    private BannerAdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
