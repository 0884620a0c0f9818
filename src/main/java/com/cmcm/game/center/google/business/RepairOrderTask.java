/*
 * Re-verifies one earlier Google Play purchase on a worker thread and reports by broadcast instead
 * of through a handler, so no purchase screen needs to be open. It posts the purchase's signed
 * JSON, its signature and the client id to the verify endpoint. On ret 1 or 21005 it broadcasts
 * the action that RepairOrderRecevier handles.
 */
package com.cmcm.game.center.google.business;

import android.app.Activity;
import android.content.Intent;

import com.cmcm.game.center.google.gputils.Purchase;
import com.cmcm.game.center.http.HttpHelper;
import com.cmcm.game.center.http.HttpResult;
import com.cmcm.game.center.model.SerializableOrder;
import com.cmcm.game.center.utils.JsonUtils;
import com.cmcm.game.center.utils.Logger;
import com.cmcm.game.center.utils.PrefsUtils;

import org.apache.http.HttpStatus;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class RepairOrderTask implements Runnable {
    private final Activity activity;
    private final String clientId;
	private final Purchase purchase;

	RepairOrderTask(Purchase purchase, Activity activity, String clientId) {
        this.purchase = purchase;
        this.activity = activity;
        this.clientId = clientId;
    }

    @Override
    public void run() {
        try {
            Logger.log("CmcmGpRepairOrder", "上笔未成功订单的原串:" + purchase.getOriginalJson());
            Logger.log("CmcmGpRepairOrder", "上笔未成功订单的签名串:" + purchase.getSignature());
            // The "request_on_off" preference picks the server: "development" selects the
            // development endpoint, and any other value selects the production one.
            String url = PrefsUtils.getString(activity, "com.cmcm.game.center.sp_file", "request_on_off").equals("development") ? "https://paydev.billing.example/1/api/gp/verify" : "https://pay.billing.example/1/api/gp/verify";
					HttpResult result = HttpHelper.post(url, new BasicNameValuePair("signed_data", purchase.getOriginalJson()), new BasicNameValuePair("client_id", clientId), new BasicNameValuePair("signature", purchase.getSignature()));
            // On a failed request nothing is broadcast, so the purchase stays unconsumed and no
            // order is updated.
            if (result == null || result.statusCode != HttpStatus.SC_OK) {
                Logger.log("CmcmGpRepairOrder", "网络连接失败");
                return;
            }
            JSONObject json = JsonUtils.parse(result.body);
            int ret = json.getInt("ret");
            String receipt = "";
			long orderId = 0;
            Intent intent = new Intent("com.cmcm.game.center.update.db");
            // ret 1 carries the receipt and transaction id, which go into the broadcast as
            // "orderTable" together with the purchase to consume.
            if (ret == 1) {
                Logger.log("CmcmGpRepairOrder", "google 补单支付成功 ");
                JSONObject dataObj = json.getJSONObject("data");
                receipt = dataObj.getString("receipt");
                Logger.log("CmcmGpRepairOrder", "google 补单支付成功回执信息: " + receipt);
                orderId = dataObj.getLong("transaction_id");
                Logger.log("CmcmGpRepairOrder", "google 补单支付成功订单号: " + orderId);
                SerializableOrder order = new SerializableOrder();
				order.setReceipt(receipt);
				order.setTransactionId(orderId);
                intent.putExtra("ret", ret);
                intent.putExtra("orderTable", order);
				intent.putExtra("purchase", purchase);
                activity.sendBroadcast(intent);
            }else if(ret == 21005){
				intent.putExtra("ret", ret);
				intent.putExtra("purchase", purchase);
				activity.sendBroadcast(intent);
			}
        } catch (Exception e) {
            Logger.log("CmcmGpRepairOrder", "google play支付遇到问题");
            e.printStackTrace();
        }
    }
}
