package com.drarivik.browser;

import com.pribenia.cg.manager.share.ShareChannel;

class ShareRunnable implements Runnable {
    final ShareChannel shareCallback;
    final KInjectionJavaScriptObject target;

    ShareRunnable(KInjectionJavaScriptObject target, ShareChannel shareChannel) {
        this.target = target;
        this.shareCallback = shareChannel;
    }

    @Override
    public void run() {
        target.doShareUrl(shareCallback);
    }
}
