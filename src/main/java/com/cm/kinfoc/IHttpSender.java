/*
 * A sender posts the request to url and reports back through the listener, with either the reply
 * text or a failure.
 */
package com.cm.kinfoc;

public interface IHttpSender {
	interface OnResultListener {
		void onSuccess(String data, HttpRequest request);
		void onFailure(HttpRequest request);
	}

	boolean sendRequest(HttpRequest request, String url, OnResultListener listener);
}
