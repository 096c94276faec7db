// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it never serves an ad.
package com.google.android.gms.ads;

/** What MobileAds.initialize reports when it is done; this stand-in has no adapters to describe. */
public final class InitializationStatus {
    InitializationStatus() {
    }
}
