/* Stand-in for the User Messaging Platform consent form, a Google service that is not rebuilt here: no consent is required on this machine, so the form never shows and ads may be requested. */
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private boolean updated;

    ConsentInformation() {
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener success,
                                         OnConsentInfoUpdateFailureListener failure) {
        updated = true;
        activity.runOnUiThread(success::onConsentInfoUpdateSuccess);
    }

    public boolean canRequestAds() {
        return updated;
    }
}
