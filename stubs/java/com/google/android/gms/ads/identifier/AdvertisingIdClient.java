/* Stand-in for the Google Play services advertising-id service, which is not rebuilt here: there is no advertising id on this machine. */
package com.google.android.gms.ads.identifier;

import android.content.Context;

public class AdvertisingIdClient {
    public static class Info {
        public String getId() {
            return null;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) {
        return new Info();
    }
}
