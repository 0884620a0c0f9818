/*
 * Each request owns its own UploadResult from construction; the body array is kept as passed, not
 * copied.
 */
package com.cm.kinfoc;

/**
 * One POST body for IHttpSender; the sender stores the parsed reply in its UploadResult.
 */
public class HttpRequest {
	private final byte[] bytes;
	private final UploadResult uploadResult = new UploadResult();

	public HttpRequest(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public UploadResult getUploadResult() {
		return uploadResult;
	}
}
