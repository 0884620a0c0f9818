/*
 * Callbacks an app implements to receive billing results as a numeric code and message, some with
 * an order or order list.
 */
package com.cmcm.game.center;

import java.util.List;

public interface CmcmCallBack {
	void onSuccess(int code, String msg);

	void onSuccess(int code, String msg, String order);

	void onRepairResult(int code, List orderList, String msg);

	void onFailure(int code, String msg);

	/*
	 * 补单或支付时，网络失败时的回调方法
	 */
	void onNetworkError(int code, String msg);
}
