package com.pribenia.cg.egret;

class ViewRemoveTask implements Runnable {
    final EgretView view;

    ViewRemoveTask(EgretView view) {
        this.view = view;
    }

    /**
     * view.parent is null when the tab was never detached (the activity destroyed with the game in
     * front, its container already emptied). After this, getView returns null, and stopGame must run
     * before the view is used again.
     */
    @Override
    public void run() {
        if (view.parent != null)
            view.parent.removeView(view.containerView);
        view.containerView.removeAllViews();
        view.parent = null;
        view.containerView = null;
        view.view = null;
        view.callBack = null;

    }
}
