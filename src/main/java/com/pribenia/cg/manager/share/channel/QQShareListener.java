/*
 * Receives the QQ SDK's complete, error and cancel callbacks for a share started by QQShareTask,
 * and keeps a reference to that task.
 */
package com.pribenia.cg.manager.share.channel;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QQShareListener implements IUiListener {

    final QQShareTask task;
    QQShareListener(QQShareTask task) {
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
