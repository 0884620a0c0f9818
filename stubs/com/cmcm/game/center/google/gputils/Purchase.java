// Stand-in for Google Play in-app billing: one paid purchase, its Play JSON and signature.
package com.cmcm.game.center.google.gputils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class Purchase implements Serializable {
    private final String sku;
    private final String token;
    private final String originalJson;
    private final String signature;

    Purchase(String originalJson, String signature) throws JSONException {
        JSONObject o = new JSONObject(originalJson);
        this.sku = o.getString("productId");
        this.token = o.getString("purchaseToken");
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getSku() {
        return sku;
    }

    String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + originalJson;
    }
}
