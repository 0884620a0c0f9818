// Stand-in for the WeChat open SDK (the WeChat app is another program): keeps the app id it was
// registered with and the last request it was handed where a run can read them; sendReq accepts a
// request only if it carries a web page and a thumbnail within WeChat's 32 KB limit.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    public static volatile String lastRegisteredAppId;
    public static volatile SendMessageToWX.Req lastReq;

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                lastRegisteredAppId = id;
                return id != null && id.equals(appId);
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                // Opens no WeChat app; the real call hands the request to WeChat, returning false
                // when it cannot.
                lastReq = req;
                return req.message != null && req.message.mediaObject != null
                        && req.message.mediaObject.webpageUrl != null
                        && (req.message.thumbData == null || req.message.thumbData.length <= 32 * 1024);
            }
        };
    }
}
