/*
 * Immutable status code and body of one response; HttpHelper sets the body only for status 200.
 */
package com.cmcm.game.center.http;

public class HttpResult {
  public HttpResult(int code, String body) {
    statusCode = code;
    this.body = body;
  }

  public final int statusCode;
  public final String body;

}
