/*
 * Manager-level share entry point that inherits IManager and adds a channel selector in front of
 * the IShare arguments.
 */
package com.pribenia.cg.manager.share;

import android.content.Context;

import com.pribenia.cg.manager.IManager;

public interface ShareManager extends IManager {
    void share(Context context,IShareListener aShareListener,ShareChannel aShareChannel,String shareTitle,String shareInfo,String shareUrl,String shareImgUrl,boolean shareAll);
}
