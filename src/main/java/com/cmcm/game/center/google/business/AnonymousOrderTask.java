/*
 * Places a Google Play anonymous order on a worker thread by posting the product, payload and
 * client credentials to an order endpoint. It then reports the outcome through a Handler and the
 * global billing callback. The Handler receives what=0 before the request and what=1 once the
 * request ends, on every path. Only an accepted reply (ret == 1) also sends what=3 carrying an
 * Order with the returned transaction id, and it leaves the activity open. A network error, a
 * refused order and any exception each notify the callback and then finish the activity.
 */
package com.cmcm.game.center.google.business;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.cmcm.game.center.GameBillingManager;
import com.cmcm.game.center.http.HttpHelper;
import com.cmcm.game.center.http.HttpResult;
import com.cmcm.game.center.model.Order;
import com.cmcm.game.center.utils.ConfigUtils;
import com.cmcm.game.center.utils.JsonUtils;
import com.cmcm.game.center.utils.Logger;
import com.cmcm.game.center.utils.PrefsUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class AnonymousOrderTask implements Runnable {
    private final Handler handler;
    private final Activity activity;
    private final String productId;
    private final String payload;
    private final String securityToken;

    AnonymousOrderTask(Handler handler, Activity activity, String productId,
            String payload, String securityToken) {
        this.handler = handler;
        this.activity = activity;
        this.productId = productId;
        this.payload = payload;
        this.securityToken = securityToken;
    }

    @Override
    public void run() {
        try {
            handler.sendEmptyMessage(0);
            HttpResult response = null;

            // Production endpoint by default; the shared-preferences value read next switches to
            // the development endpoint only when it equals "development".
            String requestUrl = "https://pay.example/1/api/anms/gp/order";
            String uat = PrefsUtils.getString(activity,
                    "com.cmcm.game.center.sp_file", "request_on_off");
             if (uat.equals("development")) {
                 requestUrl = "https://paydev.example/1/api/anms/gp/order";
             }
            // client_id and redirect_uri come from the CLIENT_ID and LOGIN_CALLBACK configuration
            // properties, while the caller's securityToken is sent as client_secret.
            response = HttpHelper.post(
                    requestUrl,
                    new BasicNameValuePair("client_id", ConfigUtils.getProperties()
                            .getProperty("CLIENT_ID")),
                    new BasicNameValuePair("product_id", productId),
                    new BasicNameValuePair("payload", payload),
                    new BasicNameValuePair("client_secret", securityToken),
                    new BasicNameValuePair("redirect_uri", ConfigUtils.getProperties()
                            .getProperty("LOGIN_CALLBACK")));
            // A missing response or any status other than 200 counts as a network error and is
            // reported with code 2000.
            if (response == null || response.statusCode != 200) {
                Logger.log("GpAnonmOrder", "网络连接失败");
                handler.sendEmptyMessage(1);
                GameBillingManager.callback.onNetworkError(2000, "网络连接失败");
                activity.finish();
            } else {

                JSONObject json = JsonUtils.parse(response.body);

                // Only a ret value of exactly 1 counts as an accepted order; any other value takes
                // the failure path with code 1009.
                if (json.getInt("ret") != 1) {
                    Logger.log("GpAnonmOrder",
                            "google play匿名支付下单失败 ");
                	// onFailure runs on the UI thread, while the network error path calls onNetworkError
                	// from this worker thread.
                	activity.runOnUiThread(new OrderFailureNotifier(this));
                    handler.sendEmptyMessage(1);
                    activity.finish();
                } else {

                    Logger.log("GpAnonmOrder",
                            "google play支付下单成功 ");

                    handler.sendEmptyMessage(1);
                    JSONObject jData = json.getJSONObject("data");
                    Order order = new Order();
                    order.setTransactionId(jData.getLong("transaction_id"));
                    // The Order goes to the Handler's thread as msg.obj with what=3, after the
                    // what=1 message sent above, and the activity is not finished here.
                    Message msg = new Message();
                    msg.obj = order;
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            // Any exception here, including bad JSON, fails the order as a refused one does.
            Logger.log("GpAnonmOrder",
                    "google play匿名支付下单遇到问题");
            activity.runOnUiThread(new OrderFailureNotifier(this));
            handler.sendEmptyMessage(1);
            e.printStackTrace();
            activity.finish();
        }

    }

}
