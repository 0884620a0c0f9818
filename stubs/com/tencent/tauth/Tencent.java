// Stand-in for the QQ open SDK (the QQ app is another program): keeps the last share request it
// was handed (app id and parameters) where a run can read them, and tells the listener it is done.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    public static volatile String lastAppId;
    public static volatile Bundle lastQQParams;
    public static volatile Bundle lastQzoneParams;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastAppId = appId;
        lastQQParams = params;
        // Completes at once with the params; the real SDK opens QQ and answers after the user
        // returns.
        listener.onComplete(params);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        lastAppId = appId;
        lastQzoneParams = params;
        listener.onComplete(params);
    }
}
