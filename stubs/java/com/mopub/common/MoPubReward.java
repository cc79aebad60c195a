/* Stand-in for the MoPub ads SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.mopub.common;

public class MoPubReward {
    private final boolean successful;

    public MoPubReward(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
