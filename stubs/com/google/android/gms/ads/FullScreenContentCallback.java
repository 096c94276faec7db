// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it never serves an ad.
package com.google.android.gms.ads;

/** Hears what happens to a full-screen ad; override the events of interest. */
public class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
