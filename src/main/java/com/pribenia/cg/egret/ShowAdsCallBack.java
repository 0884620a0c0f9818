/*
 * Starts an interstitial ad when the game sends showAds; data is ignored.
 */
package com.pribenia.cg.egret;

import org.egret.egretframeworknative.engine.IGameExternalInterface;

class ShowAdsCallBack implements IGameExternalInterface.IGameExternalInterfaceCallBack {

    final EgretView view;
    private String action;

    public ShowAdsCallBack(EgretView view, String action) {
        this.view = view;
        this.action = action;
    }

    @Override
    public void callBack(String data) {
        if ("showAds".equals(action)) {
            // The ad is requested only when isFacebookInstalled returns true; otherwise the
            // request is dropped without a reply. Both getInstance calls return the same instance.
            if (InterstitialAdManager.getInstance(view.activity).isFacebookInstalled()) {
                InterstitialAdManager.getInstance(view.activity).loadAd();
            }
        }
    }
}
