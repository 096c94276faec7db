// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it never serves an ad.
package com.google.android.gms.ads;

/** One request for an ad. */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
