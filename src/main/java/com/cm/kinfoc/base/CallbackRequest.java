/*
 * Carries a controller, a numeric request id and a result callback together as one value.
 */
package com.cm.kinfoc.base;

public class CallbackRequest {
	final InfocServerControllerBase controller;
	public InfocServerControllerBase.IResultCallback callback = null;
	public int requestId = 0;

	public CallbackRequest(InfocServerControllerBase base, int requestId,
			InfocServerControllerBase.IResultCallback callback) {
		this.controller = base;
		this.requestId = requestId;
		this.callback = callback;
	}
}
