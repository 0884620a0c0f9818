/*
 * Contract each share channel implements to publish a title, text, link and image.
 */
package com.pribenia.cg.manager.share;

import android.content.Context;

public interface IShare {
    void share(Context context,IShareListener aShareListener,String shareTitle,String shareInfo,String shareUrl,String shareImgUrl,boolean shareAll);
}
