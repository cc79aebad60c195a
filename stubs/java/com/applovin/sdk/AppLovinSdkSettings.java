/* Stand-in for the AppLovin MAX SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkSettings {
    private boolean verbose;
    private boolean muted;

    public AppLovinSdkSettings(Context context) {
    }

    public void setVerboseLogging(boolean verbose) { this.verbose = verbose; }
    public boolean isMuted() { return muted; }
    public void setMuted(boolean muted) { this.muted = muted; }
}
