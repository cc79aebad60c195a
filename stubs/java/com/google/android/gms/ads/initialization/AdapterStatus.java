/* Stand-in for the Google Mobile Ads SDK (AdMob), a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.google.android.gms.ads.initialization;

public class AdapterStatus {
    public enum State { NOT_READY, READY }

    public State getInitializationState() {
        return State.READY;
    }

    public String getDescription() {
        return "stand-in";
    }
}
