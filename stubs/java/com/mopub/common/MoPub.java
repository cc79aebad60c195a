/* Stand-in for the MoPub ads SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.mopub.common;

import android.app.Activity;
import android.content.Context;

import com.standin.ads.AdNetwork;

public final class MoPub {
    private static Context context;
    private static Activity resumed;

    private MoPub() {
    }

    public static void initializeSdk(Context ctx, SdkConfiguration configuration, SdkInitializationListener listener) {
        AdNetwork.later(() -> {
            context = ctx.getApplicationContext();
            if (listener != null) listener.onInitializationFinished();
        });
    }

    /** The application context once the SDK is initialised, else null. */
    public static Context context() {
        return context;
    }

    /** The activity that full-screen ads show over. */
    public static Activity resumedActivity() {
        return resumed;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
        resumed = activity;
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
        if (resumed == activity) resumed = null;
    }
}
