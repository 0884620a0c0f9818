/*
 * Swaps the Egret game view in when it reports a state change: it removes the current tab, fills
 * the progress bar to 100, then opens the game view as the new tab; the pause flag is not read.
 */
package com.pribenia.cg;

import com.pribenia.cg.egret.EgretView;

class EgretLoadCallback implements EgretView.EgretViewCallBack {
    final MainController controller;
    final EgretView egretView;

    EgretLoadCallback(MainController mainController, EgretView egretView) {
        controller = mainController;
        this.egretView = egretView;
    }

    @Override
    public void onGameStateChange(boolean pause) {
    	controller.tabManager.removeCurrent();
        controller.progressBar.onProgressChanged(100);
    	controller.tabManager.openTab(egretView, null, false);
    }
}
