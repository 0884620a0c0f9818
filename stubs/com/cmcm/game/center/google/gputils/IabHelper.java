// Stand-in for Google Play in-app billing (no Play store here). Setup succeeds, the account owns
// only what was paid here and not yet consumed, and a purchase flow ends unpaid ("User canceled")
// unless a test called pay(sku) first: that is the user paying in the Play dialog. Paid purchases
// are signed with HMAC-SHA256 under SIGNING_KEY, which the pay-server stand-in
// (stubs/stubserver/PayServer.java) checks. Results arrive on the main looper, as from Play.
package com.cmcm.game.center.google.gputils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class IabHelper {
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    static final int IABHELPER_USER_CANCELLED = -1005;
    static final String SIGNING_KEY = "stand-in play signing key";

    /** The Play account: paid, unconsumed purchases by SKU. */
    private static final Map<String, Purchase> owned = new LinkedHashMap<String, Purchase>();
    /** SKUs the user pays for in their next purchase flow. */
    private static final Set<String> paying = new HashSet<String>();
    private static IabHelper instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnIabSetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static IabHelper create(Activity activity) {
        return new IabHelper(activity);
    }

    public static synchronized IabHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IabHelper(context);
        }
        return instance;
    }

    /** The user pays for sku in the next purchase flow (a test's call; nothing else pays). */
    public static void pay(String sku) {
        synchronized (owned) {
            paying.add(sku);
        }
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(new Runnable() {
            public void run() {
                listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    /**
     * The inventory is copied when this method is called, not when the listener runs. The Play
     * billing helper instead queries Play on a worker thread and drops purchases whose signature
     * fails.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final Inventory inv;
        synchronized (owned) {
            inv = new Inventory(new LinkedHashMap<String, Purchase>(owned));
        }
        handler.post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
            }
        });
    }

    /**
     * act and requestCode are ignored here. With Play, the purchase screen is started from act,
     * and its answer returns through handleActivityResult under requestCode.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            final OnIabPurchaseFinishedListener listener, String extraData) {
        IabResult result;
        Purchase purchase = null;
        synchronized (owned) {
            if (owned.containsKey(sku)) {
                result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item Already Owned");
            } else if (!paying.remove(sku)) {
                result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
            } else {
                try {
                    String json = new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                            .put("packageName", context.getPackageName()).put("productId", sku)
                            .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                            .put("developerPayload", extraData)
                            .put("purchaseToken", UUID.randomUUID().toString()).toString();
                    purchase = new Purchase(json, sign(json));
                    owned.put(sku, purchase);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } catch (Exception e) {
                    result = new IabResult(6, "Error: " + e);
                }
            }
        }
        final IabResult r = result;
        final Purchase p = purchase;
        handler.post(new Runnable() {
            public void run() {
                listener.onPurchaseFinished(r, p);
            }
        });
    }

    /** No Play purchase screen is started, so no activity result is Play's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        boolean consumed;
        synchronized (owned) {
            Purchase p = owned.get(purchase.getSku());
            consumed = p != null && p.getToken().equals(purchase.getToken());
            if (consumed) {
                owned.remove(purchase.getSku());
            }
        }
        final IabResult result = consumed ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned");
        handler.post(new Runnable() {
            public void run() {
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    /** Nothing is bound to Play here. */
    public void dispose() {
    }

    /**
     * Play signs purchase data with RSA under the app's key pair, checked with its public key;
     * this HMAC under a shared key is not that.
     */
    private static String sign(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SIGNING_KEY.getBytes("UTF-8"), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes("UTF-8")));
    }
}
