/*
 * Thin wrappers over org.json: parse passes JSONException on to the caller, while create catches
 * it and returns null.
 */
package com.cmcm.game.center.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static JSONObject parse(String json) throws JSONException {
        return new JSONObject(json);
    }

    /** The JSON text of an object holding the one pair name: value. */
    public static String create(String name, String value) {
        try {
            return new JSONObject().put(name, value).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
