/*
 * Runs one repair pass over saved orders and posts the gathered receipts to the UI thread in one
 * callback. Each order either gives its stored receipt or is looked up by transaction id. The
 * server's JSON answer then decides whether the local record is updated, deleted or kept.
 * ConfigUtils.init must have run and GameBillingManager.callback must be set, because a null from
 * either throws inside the loop and the outer catch ends the pass.
 */
package com.cmcm.game.center.google.business;

import android.app.Activity;

import com.cmcm.game.center.GameBillingManager;
import com.cmcm.game.center.db.OrderDao;
import com.cmcm.game.center.http.HttpHelper;
import com.cmcm.game.center.http.HttpResult;
import com.cmcm.game.center.model.Order;
import com.cmcm.game.center.model.SerializableOrder;
import com.cmcm.game.center.utils.ConfigUtils;
import com.cmcm.game.center.utils.JsonUtils;
import com.cmcm.game.center.utils.Logger;
import com.cmcm.game.center.utils.PrefsUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Gathers one receipt per order. Stored receipts are reused and the rest are fetched by
 * transaction id. All of them go to GameBillingManager.callback.onRepairResult in a single list.
 */
class AnonymousRepairTask implements Runnable {
    /**
     * A raw list whose elements must be SerializableOrder; any other element fails the cast and
     * ends the pass.
     */
    private final List orders;
    private final Activity activity;
    /**
     * Sent as client_secret on every lookup.
     */
    private final String securityToken;

    AnonymousRepairTask(List orders, Activity activity, String securityToken) {
        this.orders = orders;
        this.activity = activity;
        this.securityToken = securityToken;
    }

    @Override
    public void run() {
        try {
            List list = new ArrayList();
            Logger.log("GpAnonmVerify",
                    "补单请求 list：" + orders.size());
            // onRepairResult below is still called with an empty list when orders is empty or no order
            // succeeds.
            for (int i = 0; i < orders.size(); i++) {
                SerializableOrder stored = (SerializableOrder) orders.get(i);

                long transactionId = stored.getTransactionId();// 获得本地订单国内单号

                Logger.log("GpAnonmVerify", "补单请求 transactionId："
                        + transactionId);

                String receipt = stored.getReceipt();

                Logger.log("GpAnonmVerify", "补单请求 receipt："
                        + receipt);

                // Only a null or empty receipt triggers a request; orders that already hold a
                // receipt cost no network call.
                if (null != receipt && !"".equals(receipt)) {
                    // 针对于已经有receipt的单子
                    list.add(receipt);
                } else {

                HttpResult response = null;

                // Chosen again for every order, so a change to "request_on_off" between orders
                // takes effect within one pass.
                String requestUrl="https://pay.example/1/api/anms/order_result";
//                uat是用来存储当前环境的标识  development为测试环境
                String uat = PrefsUtils.getString(activity,
                        "com.cmcm.game.center.sp_file",
                        "request_on_off");

                 // PrefsUtils.getString returns "" for an unset key, so uat is never null here;
                 // any value but "development" keeps the default address.
                 if(uat.equals("development")){
                     // 开发环境
                     requestUrl="https://paydev.example/1/api/anms/order_result";
                 }

                // The LOGIN_CALLBACK property must be present, since URLEncoder.encode throws on
                // null and that ends the pass.
                response = HttpHelper.get(
                        requestUrl,
                        new BasicNameValuePair("transaction_id", String.valueOf(transactionId)),
                        new BasicNameValuePair("client_id", ConfigUtils
                        .getProperties().getProperty("CLIENT_ID")),
                        new BasicNameValuePair("client_secret", securityToken),
                        new BasicNameValuePair("redirect_uri", URLEncoder
                        .encode(ConfigUtils.getProperties().getProperty(
                                "LOGIN_CALLBACK"), "UTF-8")));

                // A network failure skips this order and the loop goes on. No delete happens, so
                // the stored record is kept for a later pass.
                if (response == null || response.statusCode != 200) {
                    Logger.log("GpAnonmVerify", "网络连接失败");
                    // Called on the thread running this task, once per failed order, not through
                    // runOnUiThread like the final callback.
                    GameBillingManager.callback.onNetworkError(2000, "网络连接失败");
                } else {

                    // A body that is not JSON, or that lacks an integer "ret", throws
                    // JSONException and ends the whole pass.
                    JSONObject json = JsonUtils.parse(response.body);
                    // Any ret other than 1 counts as a failure, and no receipt is added for that
                    // order.
                    int ret = json.getInt("ret");
                    if (ret != 1) {
                        Logger.log("GpAnonmVerify",
                                "补单结果失败");

                        // Only these three ret codes delete the local record; any other failure
                        // keeps it.
                        if (ret == 21009
                                || ret == 21019
                                || ret == 21008) {

                            // 删除该条本地记录，key为transactionID
                            OrderDao.deleteOrder(transactionId);
                        }

                    } else {

                        Logger.log("GpAnonmVerify", "补单结果成功");

                        // 把receipt返回给客户端

                        JSONObject jData = json.getJSONObject("data");
                        // order only carries the receipt into the result list; serial is what gets
                        // stored.
                        Order order = new Order();
                        order.setReceipt(jData.getString("receipt"));

                        SerializableOrder serial = new SerializableOrder();
                        serial.setReceipt(jData.getString("receipt"));
                        Logger.log("GpAnonmVerify", "补单返回的receipt:"
                                + jData.getString("receipt"));
                        // Carries the stored order's transaction id, the same key deleteOrder
                        // uses.
                        serial.setTransactionId(transactionId);
                        // Storing the fetched receipt means a later pass takes the stored-receipt
                        // branch without a request.
                        OrderDao.updateOrder(serial);
                        Logger.log("GpAnonmVerify",
                                "补单结果成功 回执 redirect: "
                                        + order.getReceipt());
                        list.add(order.getReceipt());
                    }
                }
                }
            }
            // 回调给开发者 receipt 的集合
            final List receipts = list;
            // receipts is final so the anonymous Runnable can capture it; onRepairResult runs
            // later on the UI thread, not on this one.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    GameBillingManager.callback.onRepairResult(2001,
                            receipts, "补单成功，返回已成功的订单");
                }
            });
        } catch (Exception e) {
            // Any exception ends the whole batch. onRepairResult is not called, and receipts collected
            // so far are lost.
            Logger.log("GpAnonmVerify", "补单遇到问题");
            // Only the stack trace is printed; no callback reports the failure.
            e.printStackTrace();
        }
    }
}
