/* Stand-in for the IronSource mediation SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize SMART = new ISBannerSize(50);
    public static final ISBannerSize RECTANGLE = new ISBannerSize(250);
    final int heightDp;

    private ISBannerSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
