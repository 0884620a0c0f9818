/*
 * Shares a link to QQ in two steps. share stores the context, builds the parameter Bundle and
 * posts a message to the main looper. handleMessage then runs there: it creates the SDK instance,
 * adds the app name and starts a new thread running QQShareTask. The context and params fields
 * carry state between these steps, so a second share on the same object before the message is
 * handled replaces them.
 */
package com.pribenia.cg.manager.share.channel;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pribenia.cg.manager.share.IShare;
import com.pribenia.cg.manager.share.IShareListener;
import com.gameengine.cm.R;
import com.tencent.tauth.Tencent;

public class QQ_Share implements Handler.Callback,IShare {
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
        params.putString("imageUrl", shareImgUrl);
        params.putInt("cflag", 0);

        // The QQ SDK is called from the main looper
        Handler handler = new Handler(context.getMainLooper(), this);
        Message msg = handler.obtainMessage(0, params);
        handler.sendMessage(msg);
    }
    @Override
    public boolean handleMessage(Message msg) {
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        params.putString("appName", context.getString(R.string.app_name));
        Thread sendThread = new Thread(new QQShareTask(this, tencent));
        sendThread.start();
        return true;
    }

}
