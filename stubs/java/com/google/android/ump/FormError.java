/* Stand-in for the User Messaging Platform consent form, a Google service that is not rebuilt here: no consent is required on this machine, so the form never shows and ads may be requested. */
package com.google.android.ump;

public class FormError {
}
