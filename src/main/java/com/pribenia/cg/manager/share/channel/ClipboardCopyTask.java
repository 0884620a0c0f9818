/*
 * Runnable that performs the clipboard copy and then shows the copy-link toast, so both run on
 * whichever thread TaskRunner runs it.
 */
package com.pribenia.cg.manager.share.channel;

import android.content.Context;

import com.pribenia.cg.util.ToastUtil;
import com.gameengine.cm.R;

class ClipboardCopyTask implements Runnable {
    final ClipboardShare clipboardShare;
    final Context context;
    final String text;

    ClipboardCopyTask(ClipboardShare clipboard, Context context, String text) {
        this.clipboardShare = clipboard;
        this.context = context;
        this.text = text;
    }

    @Override
    public void run() {
        clipboardShare.copyToClipboard(context, text);
        ToastUtil.show(context, R.string.copy_link_tip);
    }
}
