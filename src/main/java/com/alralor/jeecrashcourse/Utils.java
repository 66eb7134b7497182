/*
 * Helpers that place ads: a banner added to a given container, and an interstitial fetched behind
 * a Loading dialog, with the outcome passed back through InterstitialAdsCallback. Both use fixed
 * ad unit IDs. The banner helper returns early when SharedPrefsManager.getShowAds is false, while
 * the interstitial helper makes no such check, so its callers decide whether to ask for one.
 */
package com.alralor.jeecrashcourse;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class Utils {

    private static final String TAG = "MyTag";
    // The ad network's public test units.
    private static final String BANNER_AD_ID = "ca-app-pub-3940256099942544/6300978111";
    private static final String INTERSTITIAL_AD_ID = "ca-app-pub-3940256099942544/1033173712";

    /**
     * Lets a caller act on the interstitial's outcome: onAdLoaded fires just after show is called,
     * onAdDismissed when the user closes the ad, and onAdFailedToLoad when no ad arrives.
     */
    public interface InterstitialAdsCallback {
        void onAdLoaded();

        void onAdDismissed();

        void onAdFailedToLoad();
    }

    // Puts a banner into adContainer and loads it, unless the user is premium.
    public static void loadBannerAd(Activity activity, ViewGroup adContainer) {
        // For a premium user nothing is added, so adContainer keeps zero children.
        if (!SharedPrefsManager.getShowAds(activity)) {
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(BANNER_AD_ID);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(TAG, "Banner: " + loadAdError.getMessage());
            }
        });
        // The view is added before loadAd, so the container holds it even when loading fails; a
        // failure is only logged.
        adContainer.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    // Shows the Loading dialog while an interstitial loads, then shows the ad if one came.
    // callback may be null.
    public static void showInterstitialAdWithLoading(final Activity activity, final InterstitialAdsCallback callback) {
        // A new Loading dialog is made on each call and dismissed on both the loaded and the
        // failed path, so it does not outlive the load's answer.
        final Loading loading = new Loading();
        loading.showDialog(activity);
        InterstitialAd.load(activity, INTERSTITIAL_AD_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                loading.dismiss();
                // The dismissal callback is set before show so that closing the ad reaches
                // callback.onAdDismissed.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        if (callback != null) callback.onAdDismissed();
                    }
                });
                interstitialAd.show(activity);
                // onAdLoaded is reported right after show is called, before the user has closed
                // the ad.
                if (callback != null) callback.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loading.dismiss();
                Log.d(TAG, "Interstitial: " + loadAdError.getMessage());
                if (callback != null) callback.onAdFailedToLoad();
            }
        });
    }
}
