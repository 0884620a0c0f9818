/*
 * Handlers live in a name-keyed map, and registering a name again replaces the earlier handler.
 * handlePrompt either confirms the prompt with the handler's answer and returns true, or cancels
 * it and returns false.
 */
package com.pribenia.cg.js;

import android.webkit.JsPromptResult;

import com.pribenia.cg.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands a page's prompt to the handler it names. The message is a JSON object:
 * {"object":"handler name","method":"function name","data":{...}}; the handler's answer
 * confirms the prompt.
 */
public class JsMessageDispatcher {

    private final Map<String, IKJs2JavaHandler> handlers = new HashMap<String, IKJs2JavaHandler>();

    public void registerHandler(String name, IKJs2JavaHandler handler) {
        handlers.put(name, handler);
    }

    public boolean handlePrompt(String message, JsPromptResult result) {
        IKJs2JavaHandler handler = null;
        JSONObject call = null;
        try {
            call = new JSONObject(message);
            handler = handlers.get(call.getString("object"));
        } catch (JSONException e) {
            Logger.debug("JsMessageDispatcher", "bad message " + message);
        }
        // Reached with no handler when the text is not JSON, when the "object" field is missing,
        // or when the name is unknown.
        if (handler == null) {
            result.cancel();
            return false;
        }
        // A missing or non-object "data" becomes an empty object and a missing "method" becomes
        // "", so handlers never receive null.
        JSONObject data = call.optJSONObject("data");
        result.confirm(handler.handleJs2Java(data != null ? data : new JSONObject(), call.optString("method")));
        return true;
    }
}
