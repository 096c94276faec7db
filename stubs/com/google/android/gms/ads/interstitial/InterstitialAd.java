// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it never serves an ad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/** A full-screen ad. This stand-in never has one to give. */
public abstract class InterstitialAd {
    /** The error code for a request that got no ad. */
    private static final int ERROR_CODE_NO_FILL = 3;
    private static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    /** Always answers at once, on the caller's thread, that there is no ad to fill the request. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        callback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, ERROR_DOMAIN, "No fill: this stand-in serves no ads"));
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
