// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it never serves an ad.
package com.google.android.gms.ads;

/** Why an ad could not be loaded. */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String domain, String message) {
        super(code, domain, message);
    }
}
