/*
 * Sample activity showing how an app drives GameBillingManager: it initializes in onCreate, wires
 * a pay and a repair button, and unregisters the receiver in onDestroy. It also implements
 * CmcmCallBack and shows every result as a short toast.
 */
package com.cmcm.game.center;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.gameengine.cm.R;

import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener,
		CmcmCallBack {
	@Override
	public void onSuccess(int code, String msg) {
		Toast.makeText(this, "code:" + code + "msg:" + msg,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(int code, String msg, String orderInfo) {

		// This variant shows the order info in place of the message text.
		Toast.makeText(this, "code:" + code + "msg:" + orderInfo,
				Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onRepairResult(int code, List orderList, String msg) {
		Toast.makeText(this, "code:" + code + "msg:" + msg,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFailure(int code, String msg) {
		Toast.makeText(this, "code:" + code + "msg:" + msg,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onNetworkError(int code, String msg) {
		Toast.makeText(this, "code:" + code + "msg:" + msg,
				Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay:
			Toast.makeText(this, "执行到这里了",
					Toast.LENGTH_SHORT).show();
			// Buys a fixed product id with a fixed payload; the activity itself serves as the
			// callback.
			GameBillingManager.getInstance().purchase(this, "244936145",
					"region32", this);
			break;
		case R.id.repair:
			GameBillingManager.getInstance().repairOrders(this, this);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化sdk，环境参数为"development"或"release"
		GameBillingManager.getInstance().init(this, "release", "YOUR_CLIENT_SECRET", this);
		
		setContentView(R.layout.activity_gppay);
		Button payButton = (Button) findViewById(R.id.pay);
		Button repairButton = (Button) findViewById(R.id.repair);

		payButton.setOnClickListener(this);
		repairButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the receiver registration made by init when this activity was created.
		GameBillingManager.getInstance().unregisterReceiver(this);
	}
}
