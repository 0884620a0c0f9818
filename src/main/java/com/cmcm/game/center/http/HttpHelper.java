/*
 * Sends HTTP GET and POST requests and returns the status code and, on success, the body. A static
 * block builds one thread-safe connection manager, with plain sockets for http on port 80 and
 * TrustAllSocketFactory for https on 443, plus shared parameters. Every call to execute wraps that
 * manager in a new DefaultHttpClient, so connections are pooled across calls. get and post are
 * shortcuts that pass no account.
 */
package com.cmcm.game.center.http;

import android.app.Activity;

import com.cmcm.game.center.utils.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpHelper {
  private static ClientConnectionManager connectionManager = null;
  private static HttpParams httpParams = null;

  static {
    SchemeRegistry schemeRegistry = new SchemeRegistry();
    schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
    schemeRegistry.register(new Scheme("https", TrustAllSocketFactory.getInstance(), 443));
    httpParams = createDefaultParams();
    connectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
  }

  /**
   * 50000 ms for all three: waiting for a pooled connection, connecting and reading.
   */
  private static HttpParams createDefaultParams() {
    return createParams(50000, 50000, 50000);
  }

  private static HttpParams createParams(long timeout, int connectTimeout, int socketTimeout) {
    HttpParams hparams = new BasicHttpParams();
    HttpProtocolParams.setVersion(hparams, HttpVersion.HTTP_1_1);
    // ISO-8859-1 is only the default content charset; the form body and the response decoding
    // below set UTF-8 explicitly.
    HttpProtocolParams.setContentCharset(hparams, HTTP.ISO_8859_1);
    HttpProtocolParams.setUseExpectContinue(hparams, true);
    ConnManagerParams.setTimeout(hparams, timeout);
    HttpConnectionParams.setConnectionTimeout(hparams, connectTimeout);
    HttpConnectionParams.setSoTimeout(hparams, socketTimeout);
    return hparams;
  }

  /**
   * Returns null when connecting times out or when the request fails before any response arrives.
   * Otherwise it returns an HttpResult whose body is set only for status 200. The account argument
   * is read only by POST_ADD_BODY.
   */
  public static HttpResult execute(Activity activity, String url, String account,
      HttpMethod method, NameValuePair... parameters) {
    HttpUriRequest request = null;
    switch (method) {
      case GET:
        // Each pair is appended as name=value& and then the last character is removed. Pairs a=1
        // and b=2 give url?a=1&b=2, while with no pairs the removed character is the '?' itself,
        // leaving the url unchanged.
        StringBuilder requestUrl = new StringBuilder(url).append("?");
        for (NameValuePair pair : parameters) {
          requestUrl.append(pair.getName()).append("=").append(pair.getValue()).append("&");
          Logger.log("dd", "request url:" + url + requestUrl.toString());
        }
        requestUrl.deleteCharAt(requestUrl.length() - 1);
        request = new HttpGet(requestUrl.toString());
        break;
      case POST:
        // Parameters go out as a UTF-8 application/x-www-form-urlencoded body.
        request = new HttpPost(url);
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        try {
          for (NameValuePair nvpair : parameters) {
            nvps.add(nvpair);
          }
          ((HttpPost) request).setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        Logger.log("dd", "request post url:" + url + nvps.toString());
        break;
	    case POST_ADD_BODY:
            request = new HttpPost(url);
            request.setHeader("Content-type", "application/json; charset=UTF-8");
            try {
                // The account string becomes the receipt-data value of a one-field JSON body.
                StringEntity entity = new StringEntity("{\"receipt-data\":\""+account+"\"}");
                ((HttpPost) request).setEntity(entity);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            break;
      // HEAD, POST_FILE and GET_HEADER have no request builder and end here.
      default:
        throw new IllegalArgumentException("不被支持的Method");
    }

    HttpClient client = createClient();
    HttpResponse response = null;
    HttpResult result = null;
    try {
      response = client.execute(request);
      // Only status 200 reads the body, decoded as UTF-8.
      if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
        HttpEntity entity = response.getEntity();
        result = new HttpResult(response.getStatusLine().getStatusCode(), EntityUtils.toString(entity,"UTF-8"));
        Logger.log("dd", " ------- return result -------:" + result.body);
      } else {
        // the unread body is consumed, which hands the connection back to the pool
        EntityUtils.consume(response.getEntity());
        result = new HttpResult(response.getStatusLine().getStatusCode(), null);
      }
    } catch (ConnectTimeoutException e1) {
      // a timed-out request yields no result
    } catch (IOException e) {
      // Also reached when reading a 200 body fails, in which case the 200 status is kept with a
      // null body.
      Logger.log("dd", "----- io exception -----");
      e.printStackTrace();
      // there is no response when the request itself failed
      if (response != null) {
        result = new HttpResult(response.getStatusLine().getStatusCode(), null);
      }
    }
    return result;
  }

  public static HttpResult post(String url, NameValuePair... parameters) {
    return execute(null, url, null, HttpMethod.POST, parameters);
  }

  public static HttpResult get(String url, NameValuePair... parameters) {
    return execute(null, url, null, HttpMethod.GET, parameters);
  }

  /**
   * A fresh client per request costs little because it shares the static pool and parameters.
   */
  private static HttpClient createClient() {
    return new DefaultHttpClient(connectionManager, httpParams);
  }

}
