/*
 * Copies the share URL to the system clipboard as a plain-text clip labelled with the app name.
 * shareText checks the text for null, posts a ClipboardCopyTask and reports success to the
 * listener at once, before the posted copy has run.
 */
package com.pribenia.cg.manager.share.channel;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.pribenia.cg.manager.share.IShare;
import com.pribenia.cg.manager.share.IShareListener;
import com.pribenia.cg.util.Logger;
import com.pribenia.cg.util.TaskRunner;
import com.gameengine.cm.R;

public class ClipboardShare implements IShare {
    /**
     * Returns false without touching the clipboard for null or empty text; otherwise sets the
     * primary clip and returns true.
     */
    final boolean copyToClipboard(Context context,String text) {
        boolean result = false;
        if(null != text && !text.isEmpty()) {
            String title = context.getResources().getString(R.string.app_name);
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(title, text);
            clipboard.setPrimaryClip(clip);
            result = true;
        }
        return result;
    }
    public void shareText(Context context, IShareListener aShareListener, String title, String text, boolean toTimeline) {
        if(null == text) {
            Logger.log("ClipboardShare", "content can't be null");
        } else {
            TaskRunner.post(new ClipboardCopyTask(this,context,text));
            // The listener gets true whatever the copy outcome. An empty string passes the null
            // check, is skipped by copyToClipboard, and still reports true.
            if(null != aShareListener)
                aShareListener.onShareResult(true);
        }
    }
    @Override
    public void share(Context context, IShareListener aShareListener, String shareTitle, String shareInfo, String shareUrl, String shareImgUrl, boolean shareAll) {
        // Only shareUrl becomes the copied text.
        this.shareText(context,aShareListener,shareTitle,shareUrl,shareAll);
    }
}
