/*
 * Runs doShareUrl for a captured channel. shareUrl starts it on a new Thread, so the share call
 * runs off the caller's thread.
 */
package com.drarivik.browser;

import com.pribenia.cg.manager.share.ShareChannel;

class ShareRunnable implements Runnable {
    final ShareChannel shareChannel;
    final KInjectionJavaScriptObject target;

    ShareRunnable(KInjectionJavaScriptObject target, ShareChannel shareChannel) {
        this.target = target;
        this.shareChannel = shareChannel;
    }

    @Override
    public void run() {
        target.doShareUrl(shareChannel);
    }
}
