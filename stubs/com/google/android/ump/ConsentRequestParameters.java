// Stand-in for the User Messaging Platform (consent) SDK, which no registry here serves: there is no consent server, so no consent form is ever required.
package com.google.android.ump;

/** What to tell the consent service about the user. */
public final class ConsentRequestParameters {
    private final boolean tagForUnderAgeOfConsent;

    private ConsentRequestParameters(Builder builder) {
        this.tagForUnderAgeOfConsent = builder.tagForUnderAgeOfConsent;
    }

    public boolean isTagForUnderAgeOfConsent() {
        return tagForUnderAgeOfConsent;
    }

    public static final class Builder {
        private boolean tagForUnderAgeOfConsent;

        public Builder() {
        }

        public Builder setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
            this.tagForUnderAgeOfConsent = underAgeOfConsent;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(this);
        }
    }
}
