// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it never serves an ad.
package com.google.android.gms.ads;

/** Global settings applied to every ad request; this stand-in has none to hold. */
public final class RequestConfiguration {
    private RequestConfiguration() {
    }

    public Builder toBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder() {
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
