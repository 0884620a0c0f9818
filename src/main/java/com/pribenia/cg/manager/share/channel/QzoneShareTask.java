/*
 * Runnable that calls the SDK's shareToQzone with the context and Bundle stored on Qzone_Share.
 * The stored context must be an Activity, or the cast throws.
 */
package com.pribenia.cg.manager.share.channel;

import android.app.Activity;

import com.tencent.tauth.Tencent;

class QzoneShareTask implements Runnable {

    final Qzone_Share share;
    final Tencent tencent;

    QzoneShareTask(Qzone_Share share, Tencent tencent) {
        this.share = share;
        this.tencent = tencent;
    }
    @Override
    public void run() {
        tencent.shareToQzone((Activity)share.context, share.params,
                new QzoneShareListener(this));
    }

}
