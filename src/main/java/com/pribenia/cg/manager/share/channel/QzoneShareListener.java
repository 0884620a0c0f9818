/*
 * Receives the QQ SDK's complete, error and cancel callbacks for a Qzone share started by
 * QzoneShareTask, and keeps that task.
 */
package com.pribenia.cg.manager.share.channel;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QzoneShareListener implements IUiListener {

    final QzoneShareTask task;
    QzoneShareListener(QzoneShareTask task) {
        this.task = task;
    }

    @Override
    public void onComplete(Object paramObject) {
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }
}
