/* Stand-in for the AppLovin MAX SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinPrivacySettings {
    static boolean ageRestricted, doNotSell, consent;

    public static void setIsAgeRestrictedUser(boolean value, Context context) { ageRestricted = value; }
    public static void setDoNotSell(boolean value, Context context) { doNotSell = value; }
    public static void setHasUserConsent(boolean value, Context context) { consent = value; }
}
