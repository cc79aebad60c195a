/* Stand-in for the MoPub ads SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.mopub.common.logging;

public final class MoPubLog {
    public enum LogLevel { DEBUG, INFO }

    private MoPubLog() {
    }
}
