package com.pribenia.cg.egret;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAdListener;
import com.pribenia.cg.util.AppInstallChecker;

/**
 * Process-wide singleton: it keeps the first Activity it is given.
 */
public class InterstitialAdManager implements InterstitialAdListener {

    private final Activity activity;

    private static InterstitialAdManager instance;
    private com.facebook.ads.d ad;

    public InterstitialAdManager(Activity activity) {
        this.activity = activity;
    }

    public static InterstitialAdManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new InterstitialAdManager(activity);
        }
        return instance;
    }

    /**
     * Any previous ad is released before a new one is created, so only one is held at a time.
     */
    public void loadAd() {
        if (ad != null) {
            ad.b();
            ad = null;
        }
        // Create the interstitial unit with a placement ID.
        ad = new com.facebook.ads.d(activity, "YOUR_PLACEMENT_ID");
        // Set the adListener
        ad.a(this);

        // Initiate a request to load an ad.
        ad.a();
    }

    /**
     * Identity check ignores callbacks from ads already replaced. A matching ad is shown as soon
     * as it loads.
     */
    @Override
    public void a(Ad ad) {
        if (ad == this.ad) {
            showAd();
        }
    }

    @Override
    public void a(Ad ad, com.facebook.ads.a_2 adError) {
        if (ad == this.ad) {
        }
    }

    /**
     * Does nothing unless an ad is held and its c() check passes.
     */
    public void showAd() {
        if (ad != null && ad.c()) {
            ad.d(); // Show the ad
        }
    }

    @Override
    public void b(Ad ad) {

    }

    @Override
    public void c(Ad ad) {

    }

    /**
     * Only a checker result of 1 counts as installed.
     */
    public boolean isFacebookInstalled() {
        return new AppInstallChecker(activity).checkInstalled("com.facebook.katana") == 1;
    }

    @Override
    public void d(Ad ad) {
        // Cleanup
        this.ad.b();
        // Clearing the field makes showAd a no-op until the next loadAd.
        this.ad = null;
    }
}
