/* Stand-in for the AppLovin MAX SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.applovin.sdk;

import android.content.Context;

import com.standin.ads.AdNetwork;

public class AppLovinSdk {
    private final Context context;

    private AppLovinSdk(Context context) {
        this.context = context;
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        return new AppLovinSdk(context.getApplicationContext());
    }

    /**
     * The provider is dropped here, where the real SDK records it for mediation.
     */
    public void setMediationProvider(String provider) {
    }

    public void initializeSdk(SdkInitializationListener listener) {
        AdNetwork.later(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }

    public Context getContext() {
        return context;
    }
}
