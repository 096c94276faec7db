// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it never serves an ad.
package com.google.android.gms.ads;

@FunctionalInterface
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
