// Stand-in for the User Messaging Platform (consent) SDK, which no registry here serves: there is no consent server, so no consent form is ever required.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

/** Entry point for consent: the consent state of the app and the consent forms. */
public final class UserMessagingPlatform {
    private static Context appOfConsentInformation;
    private static ConsentInformation consentInformation;

    private UserMessagingPlatform() {
    }

    /** The one ConsentInformation of the application that the given context belongs to. */
    public static synchronized ConsentInformation getConsentInformation(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (consentInformation == null || appOfConsentInformation != app) {
            appOfConsentInformation = app;
            consentInformation = new RegionWithoutConsentRules();
        }
        return consentInformation;
    }

    /** No consent form is ever required here, so the listener is told at once that none was shown. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    /** No privacy options form exists here, so the listener is told at once that none was shown. */
    public static void showPrivacyOptionsForm(Activity activity, OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    @FunctionalInterface
    public interface OnConsentFormDismissedListener {
        /** @param formError null when the form closed without an error */
        void onConsentFormDismissed(FormError formError);
    }

    /**
     * Consent state before and after asking: unknown until updated, then recorded as needing
     * neither a consent form nor privacy options, as in a region without consent rules.
     */
    private static final class RegionWithoutConsentRules implements ConsentInformation {
        private volatile PrivacyOptionsRequirementStatus privacyOptionsStatus = PrivacyOptionsRequirementStatus.UNKNOWN;
        private volatile boolean canRequestAds;

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
            privacyOptionsStatus = PrivacyOptionsRequirementStatus.NOT_REQUIRED;
            canRequestAds = true;
            onSuccess.onConsentInfoUpdateSuccess();
        }

        @Override
        public boolean canRequestAds() {
            return canRequestAds;
        }

        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return privacyOptionsStatus;
        }
    }
}
