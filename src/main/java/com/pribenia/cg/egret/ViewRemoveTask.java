package com.pribenia.cg.egret;

class ViewRemoveTask implements Runnable {
    final EgretView view;

    ViewRemoveTask(EgretView view) {
        this.view = view;
    }

    /**
     * Requires view.parent to be non-null. After this, getView returns null, and stopGame must run
     * before the view is used again.
     */
    @Override
    public void run() {
        view.parent.removeView(view.containerView);
        view.containerView.removeAllViews();
        view.parent = null;
        view.containerView = null;
        view.view = null;
        view.callBack = null;

    }
}
