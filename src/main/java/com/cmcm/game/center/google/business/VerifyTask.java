/*
 * Sends one purchase's signed data and signature to the verify endpoint on a worker thread and
 * turns the reply into handler messages. Code 0 shows the loading bar first. ret 1 gives code 3
 * with an Order for a new purchase, or code 5 for a leftover one. ret 21005 also gives code 5, and
 * any other ret gives code 4 with ret in arg1. Network and parsing failures are reported directly,
 * not through a message.
 */
package com.cmcm.game.center.google.business;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.cmcm.game.center.GameBillingManager;
import com.cmcm.game.center.http.HttpHelper;
import com.cmcm.game.center.http.HttpResult;
import com.cmcm.game.center.model.Order;
import com.cmcm.game.center.utils.JsonUtils;
import com.cmcm.game.center.utils.Logger;
import com.cmcm.game.center.utils.MyApplication;
import com.cmcm.game.center.utils.PrefsUtils;

import org.apache.http.HttpStatus;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class VerifyTask implements Runnable {
	private final Handler handler;
	private final Activity activity;
	private final String signedData;
	private final String clientId;
	private final String signature;
	private final boolean fromPurchase;

	VerifyTask(Handler handler, Activity activity, String signedData,
			String clientId, String signature, boolean fromPurchase) {
		this.handler = handler;
		this.activity = activity;
		this.signedData = signedData;
		this.clientId = clientId;
		this.signature = signature;
		this.fromPurchase = fromPurchase;
	}

	@Override
	public void run() {
		try {
			// Sent from the worker thread; the handler applies it on its own thread.
			this.handler.sendEmptyMessage(0);
			// "development" in "request_on_off" selects the development server; every other value
			// selects the production one.
			String url = PrefsUtils.getString(activity, "com.cmcm.game.center.sp_file",
							"request_on_off").equals("development") ? "https://paydev.billing.example/1/api/gp/verify" : "https://pay.billing.example/1/api/gp/verify";
			HttpResult hr = HttpHelper.post(url, new BasicNameValuePair(
					"signed_data", signedData), new BasicNameValuePair(
					"client_id", clientId), new BasicNameValuePair("signature",
					signature));
			// A null result or any status other than 200 hides the loading bar, reports code 2000
			// and finishes the activity.
			if (hr == null || hr.statusCode != HttpStatus.SC_OK) {
				Logger.log("GooglePlayVerify", "网络连接失败");
				handler.sendEmptyMessage(1);
				GameBillingManager.callback.onNetworkError(2000, "网络连接失败");
				activity.finish();
				return ;
			}
			JSONObject json = JsonUtils.parse(hr.body);
			int ret = json.getInt("ret");
			if (ret == 1) {
				Logger.log("GooglePlayVerify", "google play支付成功 ");
				this.handler.sendEmptyMessage(1);
				JSONObject dataObj = json.getJSONObject("data");
				Order order = new Order();
				order.setReceipt(dataObj.getString("receipt"));
				Logger.log("GooglePlayVerify",
						"dataObj.getString(receipt)： "
								+ dataObj.getString("receipt"));
				order.setTransactionId(dataObj.getLong("transaction_id"));
				Message msg = new Message();
				Logger.log("GooglePlayVerify", "fromWhere： " + fromPurchase);
				// 3: a fresh purchase was verified, 5: a leftover purchase only needs consuming
				if (fromPurchase) {
					msg.what = 3;
					msg.obj = order;
				} else {
					msg.what = 5;
				}
				this.handler.sendMessage(msg);
			} else if (ret == 21005) {
				Message msg = new Message();
				msg.arg1 = ret;
				msg.what = 5;
				this.handler.sendMessage(msg);
			}else {
			    Logger.log("GooglePlayVerify", "google play支付失败");
				Message msg = new Message();
				// arg1 lets GpHandler tell 21008 apart from other rejections.
				msg.arg1 = ret;
				msg.what = 4;
				this.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			Logger.log("GooglePlayVerify", "google play支付遇到问题");
			this.handler.sendEmptyMessage(1);
			e.printStackTrace();
			MyApplication.getInstance().unregister();
		}
	}
}
