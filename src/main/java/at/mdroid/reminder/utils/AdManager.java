/*
 * Gets ad consent through the User Messaging Platform and shows a full-screen interstitial ad on
 * alternating calls to toggleAds. The constructor reads two stored flags and then starts
 * requestConsent. Ads are initialized either at once, when earlier consent already allows
 * requests, or after the consent form closes, and initializeAds lets only the first of these
 * through. Initialization mutes ads, builds the shared AdRequest and loads one interstitial; each
 * ad that is shown or fails to show is dropped and the next one is loaded.
 */
package at.mdroid.reminder.utils;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import org.jetbrains.annotations.NotNull;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Handles consent and interstitial ads for one activity. Ads initialize only once
 * consentInformation.canRequestAds() is true.
 */
public final class AdManager {
    /**
     * Exposes showPrivacyOptions statically, so callers need no AdManager instance.
     */
    public static final Companion Companion = new Companion();
    private final String tag;
    private final Activity activity;
    /**
     * Null until a load succeeds, and null again once an ad is shown or fails to show; toggleAds
     * shows nothing while it is null.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set only inside the MobileAds initialization callback, so a load attempted before then does
     * nothing.
     */
    private AdRequest adRequest;
    private ConsentInformation consentInformation;
    private AtomicBoolean initStarted;
    private final String adUnitId;
    private boolean remindersSetBefore;
    private boolean skipNextAd;

    public AdManager(@NotNull Activity context, boolean isTesting) {
        this.tag = AdManager.class.getSimpleName();
        this.initStarted = new AtomicBoolean(false);
        this.activity = context;
        // Both flags mirror the stored preferences. skipNextAd mirrors isSnaEnabled.
        this.remindersSetBefore = ReminderPreferences.getInstance().isRemindersSetBefore(activity);
        this.skipNextAd = ReminderPreferences.getInstance().isSnaEnabled(activity);
        this.adUnitId = isTesting ? "ca-app-pub-3940256099942544/1033173712" : "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

        // Runs last so that the flags and adUnitId are set before any consent callback can reach
        // initializeAds.
        requestConsent();
    }

    private final void initializeAds() {
        // Both the constructor path and the consent-form callback can call this, and getAndSet
        // lets only the first caller start initialization.
        if (initStarted.getAndSet(true)) {
            return;
        }

        MobileAds.initialize(activity, it -> {
            MobileAds.setAppVolume(0.0f);
            MobileAds.setAppMuted(true);

            RequestConfiguration configuration = MobileAds.getRequestConfiguration().toBuilder()
                    .build();
            MobileAds.setRequestConfiguration(configuration);

            adRequest = new AdRequest.Builder().build();
            loadInterstitial();
        });
    }

    private final void loadInterstitial() {
        final AdRequest request = adRequest;

        if (request != null) {
            InterstitialAd.load(activity, adUnitId, request, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Log.d(tag, adError.getMessage());
                    // The failure is logged and the slot cleared; this callback starts no new
                    // load.
                    interstitialAd = null;
                }

                @Override
                public void onAdLoaded(InterstitialAd it) {
                    interstitialAd = it;
                }
            });
        }
    }

    private final void showInterstitial() {
        // Only attaches the callbacks, and toggleAds calls show. onAdShowedFullScreenContent and
        // onAdFailedToShowFullScreenContent drop the used ad and load the next one.
        InterstitialAd it = interstitialAd;
        if (it != null) {
            it.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    interstitialAd = null;
                    loadInterstitial();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Cleared as soon as the ad appears, and the next ad starts loading while this
                    // one is on screen.
                    interstitialAd = null;
                    loadInterstitial();
                }
            });
        }
    }

    private final void requestConsent() {
        ConsentRequestParameters consentParams = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(true)
                .build();

        this.consentInformation = UserMessagingPlatform.getConsentInformation(activity);

        // Runs asynchronously: on success the consent form may be shown, and on failure the error
        // is only logged.
        consentInformation.requestConsentInfoUpdate(
                activity,
                consentParams,
                () -> requestConsentUpdate(this),
                formError -> logConsentUpdateError(this, formError)
        );

        // Consent stored from an earlier session can already allow requests, so ads start without
        // waiting for the update.
        if (consentInformation.canRequestAds()) {
            initializeAds();
        }
    }

    public final boolean isConsentRequired() {
        // True only when the platform reports the privacy options entry point as REQUIRED.
        return consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * The first call ever only records that reminders were set and shows no ad. After that the
     * calls alternate: with skipNextAd false the sequence is show, skip, show, skip, and because
     * the flag is stored the alternation carries across restarts.
     */
    public final void toggleAds() {
        if (!remindersSetBefore) {
            ReminderPreferences.getInstance().markRemindersSetBefore(activity);
            remindersSetBefore = true;
        } else if (skipNextAd) {
            ReminderPreferences.getInstance().setSnaEnabled(activity, false);
            skipNextAd = false;
        } else {
            showInterstitial();
            InterstitialAd ad = interstitialAd;
            if (ad != null) {
                ad.show(activity);
            }

            // Set even when no ad was loaded, so the next call skips either way.
            ReminderPreferences.getInstance().setSnaEnabled(activity, true);
            skipNextAd = true;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public static void showPrivacyOptions(@NotNull Activity activity) {
            // The form's result is ignored, because onPrivacyOptionsFormDismissed does nothing.
            UserMessagingPlatform.showPrivacyOptionsForm(activity, formError -> onPrivacyOptionsFormDismissed(formError));
        }


        private static void onPrivacyOptionsFormDismissed(FormError formError) {
        }
    }

    private static void logConsentUpdateError(AdManager manager, FormError formError) {
        Log.w(manager.tag, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
    }

    private static void requestConsentUpdate(AdManager manager) {
        // The consent form appears only when the platform requires it; ads then start from the
        // dismissal callback.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(manager.activity, formError -> onConsentFormDismissed(manager, formError));
    }

    private static void onConsentFormDismissed(AdManager manager, FormError formError) {
        // A null formError is still logged, with null in place of both the code and the message.
        Log.w(manager.tag, String.format("%s: %s", formError != null ? formError.getErrorCode() : null, formError != null ? formError.getMessage() : null));
        if (manager.consentInformation.canRequestAds()) {
            manager.initializeAds();
        }
    }
}
