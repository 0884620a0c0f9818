/*
 * Loads one interstitial ad at a time and shows it as soon as it finishes loading. Callers get the
 * shared instance through getInstance, check isFacebookInstalled, then call loadAd. The listener
 * methods match each callback's ad against the held one and release it when the user dismisses it.
 */
package com.pribenia.cg.egret;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.pribenia.cg.util.AppInstallChecker;

public class InterstitialAdManager implements InterstitialAdListener {

    private final Activity activity;

    /**
     * Created on the first getInstance call and never reset, so the activity passed to any later
     * getInstance call is ignored.
     */
    private static InterstitialAdManager instance;
    private InterstitialAd ad;

    public InterstitialAdManager(Activity activity) {
        this.activity = activity;
    }

    public static InterstitialAdManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new InterstitialAdManager(activity);
        }
        return instance;
    }

    public void loadAd() {
        // A previous ad, loaded or not, is destroyed before a new one replaces it.
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
        // Create the interstitial unit with a placement ID.
        ad = new InterstitialAd(activity, "YOUR_PLACEMENT_ID");
        // Set the adListener
        ad.setAdListener(this);

        // Initiate a request to load an ad.
        ad.loadAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Callbacks from an ad already replaced by a later loadAd are ignored.
        if (ad == this.ad) {
            showAd();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (ad == this.ad) {
        }
    }

    /**
     * Does nothing unless an ad is held and loaded.
     */
    public void showAd() {
        if (ad != null && ad.isAdLoaded()) {
            ad.show(); // Show the ad
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    public boolean isFacebookInstalled() {
        // Only a checkInstalled result of exactly 1 counts as installed.
        return new AppInstallChecker(activity).checkInstalled("com.facebook.katana") == 1;
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Cleanup
        this.ad.destroy();
        // With the field cleared, showAd does nothing until the next loadAd.
        this.ad = null;
    }
}
