// Stand-in for the Facebook Audience Network SDK (an ad service): a full-screen ad. There is no ad
// server: loadAd loads at once, without network, and show() displays it (nothing is drawn).
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    /** Ads displayed in this process (a run reads it to see that an ad was shown). */
    public static int impressions;
    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        if (destroyed) {
            return;
        }
        // onError is never called here, whereas the SDK reports it when no ad can be served.
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Displays a loaded ad once; false when there is none to show. */
    public boolean show() {
        if (!loaded || destroyed) {
            return false;
        }
        loaded = false;
        impressions++;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
        }
        return true;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
