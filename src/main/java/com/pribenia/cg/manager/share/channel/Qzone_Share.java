/*
 * Shares a link to Qzone in the same two steps as QQ_Share. share fills the context and params
 * fields and posts a message to the main looper. handleMessage creates the SDK instance on that
 * looper and starts a thread running QzoneShareTask, which reads those same fields.
 */
package com.pribenia.cg.manager.share.channel;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pribenia.cg.manager.share.IShare;
import com.pribenia.cg.manager.share.IShareListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class Qzone_Share implements Handler.Callback,IShare {
    Context context;
    Bundle params;
    @Override
    public void share(Context context, IShareListener aShareListener, String shareTitle, String shareInfo, String shareUrl, String shareImgUrl, boolean shareAll) {
        this.context = context;
        params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareTitle);
        params.putString("summary", shareInfo);
        params.putString("targetUrl", shareUrl);
        // The image goes in as a string list, so the single URL is wrapped. A null URL still
        // becomes a one-element list.
        ArrayList<String> list = new ArrayList<String>();
        list.add(shareImgUrl);
        params.putStringArrayList("imageUrl", list);
        Handler handler = new Handler(context.getMainLooper(), this);
        Message msg = handler.obtainMessage(0, params);
        handler.sendMessage(msg);
    }
    @Override
    public boolean handleMessage(Message msg) {
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        Thread sendThread = new Thread(new QzoneShareTask(this, tencent));
        sendThread.start();
        return true;
    }

}
