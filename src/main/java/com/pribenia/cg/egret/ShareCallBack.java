/*
 * Handles the game's share request: it reads a title and a message from the JSON data, logs them,
 * and always answers shareCallback with shareSuccess. It uses the engine interface it was built
 * with rather than going through EgretView.
 */
package com.pribenia.cg.egret;

import android.util.Log;

import org.egret.egretframeworknative.engine.IGameExternalInterface;
import org.json.JSONObject;
import org.json.JSONTokener;

class ShareCallBack implements IGameExternalInterface.IGameExternalInterfaceCallBack {
    final EngineInitTask owner;
    final IGameExternalInterface engineInterface;

    ShareCallBack(EngineInitTask owner, IGameExternalInterface engineInterface) {
        this.owner = owner;
        this.engineInterface = engineInterface;
    }

    @Override
    public void callBack(String data) {
        String title = null;
        String message = null;
        try {
            // Data that is not a JSON object, or that lacks either key, throws here. The exception
            // is printed, the missing values stay null and are logged as null, and the reply is
            // still sent.
            JSONObject runtimeData = new JSONObject(new JSONTokener(data));
            title = runtimeData.getString("title");
            message = runtimeData.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("data-from-runtime", String.valueOf(title));
        Log.d("data-from-runtime", String.valueOf(message));
        //回调给runtime
        engineInterface.call("shareCallback", "shareSuccess");
    }
}
