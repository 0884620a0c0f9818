/*
 * Share channel whose share method only writes an info log entry. It does not call the listener or
 * read any of the share arguments.
 */
package com.pribenia.cg.manager.share.channel;

import android.content.Context;
import android.util.Log;

import com.pribenia.cg.manager.share.IShare;
import com.pribenia.cg.manager.share.IShareListener;

public class SysShare implements IShare {
    @Override
    public void share(Context context, IShareListener aShareListener, String shareTitle, String shareInfo, String shareUrl, String shareImgUrl, boolean shareAll) {
        Log.i("SysShare","shareUrl no implement");
    }

}
