/* Stand-in for the Google Mobile Ads SDK (AdMob), a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.standin.ads.AdNetwork;

import java.util.Collections;

public final class MobileAds {
    static boolean muted;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        AdNetwork.later(() -> listener.onInitializationComplete(
                new InitializationStatus(Collections.singletonMap("standin", new AdapterStatus()))));
    }

    public static void setAppMuted(boolean muted) {
        MobileAds.muted = muted;
    }
}
