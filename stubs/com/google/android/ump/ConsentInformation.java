// Stand-in for the User Messaging Platform (consent) SDK, which no registry here serves: there is no consent server, so no consent form is ever required.
package com.google.android.ump;

import android.app.Activity;

/** The user's consent state for this app. */
public interface ConsentInformation {
    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure);

    /** Whether ads may be requested with the consent gathered so far. */
    boolean canRequestAds();

    PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus();

    enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    @FunctionalInterface
    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    @FunctionalInterface
    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
