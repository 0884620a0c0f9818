/*
 * Holds the parsed server reply, which stays null until a sender stores one.
 */
package com.cm.kinfoc;

public class UploadResult {
	public ResponseParser response = null;

	public void setResponse(ResponseParser response) {
		this.response = response;
	}
}
