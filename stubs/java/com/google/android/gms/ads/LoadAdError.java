/* Stand-in for the Google Mobile Ads SDK (AdMob), a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** The answer to a unit that the network does not know. */
    static LoadAdError noFill(String unitId) {
        return new LoadAdError(3, "no fill for " + unitId);
    }
}
