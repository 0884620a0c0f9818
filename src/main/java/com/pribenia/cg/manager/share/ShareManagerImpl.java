/*
 * Dispatches a share request to a newly built channel object chosen by the ShareChannel value. No
 * state is kept between calls. Each share call constructs a new channel, forwards every argument
 * unchanged and then drops it, so init and release have nothing to set up or free.
 */
package com.pribenia.cg.manager.share;

import android.content.Context;

import com.pribenia.cg.manager.share.channel.ClipboardShare;
import com.pribenia.cg.manager.share.channel.QQ_Share;
import com.pribenia.cg.manager.share.channel.Qzone_Share;
import com.pribenia.cg.manager.share.channel.SysShare;
import com.pribenia.cg.manager.share.channel.WXShare;
import com.pribenia.cg.util.Logger;

public class ShareManagerImpl implements ShareManager {

    /**
     * Maps each enum constant to a new channel object. WX and WX_FRIENDS use the same class;
     * WX_FRIENDS passes true, which WXShare uses to pick the timeline scene instead of the session
     * scene. Returns null, after logging, only when no case matches.
     */
    private IShare createChannel(ShareChannel channel) {
        IShare instance = null;
        switch (channel) {
            case WX:
                instance = new WXShare(false);
                break;
            case WX_FRIENDS:
                instance = new WXShare(true);
                break;
            case QQ:
                instance = new QQ_Share();
                break;
            case QZONE:
                instance = new Qzone_Share();
                break;
            case CLIPBOARD:
                instance = new ClipboardShare();
                break;
            case SYS:
                instance = new SysShare();
                break;
            default:
                Logger.log("ShareManagerImpl", "no such share channel");
                break;
        }
        return instance;
    }

    @Override
    public void init() {
        // Nothing to do
    }

    @Override
    public void share(Context context, IShareListener aShareListener,ShareChannel aShareChannel,String shareTitle,String shareInfo, String shareUrl, String shareImgUrl, boolean shareAll) {
        IShare shareChannel = this.createChannel(aShareChannel);
        // A null channel means the request is dropped and the listener is never called.
        if (null != shareChannel)
            shareChannel.share(context,aShareListener,shareTitle,shareInfo,shareUrl,shareImgUrl,shareAll);
    }

    @Override
    public void release() {
        // Nothing to do
    }
}
