/*
 * Runnable that calls the SDK's shareToQQ with the context and Bundle stored on QQ_Share. The
 * stored context must be an Activity, or the cast throws.
 */
package com.pribenia.cg.manager.share.channel;

import android.app.Activity;

import com.tencent.tauth.Tencent;

class QQShareTask implements Runnable {

    final QQ_Share share;
    final Tencent tencent;

    QQShareTask(QQ_Share share, Tencent tencent) {
        this.share = share;
        this.tencent = tencent;
    }
    @Override
    public void run() {
        tencent.shareToQQ((Activity)share.context, share.params,
                new QQShareListener(this));
    }

}
