/* Stand-in for the MoPub ads SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
