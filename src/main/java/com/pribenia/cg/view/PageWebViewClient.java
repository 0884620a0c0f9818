/*
 * Page client for BaseWebView that times each load from onPageStarted to onPageFinished or
 * onReceivedError and reports URL, load time and error code as a gkuwan_urlcount statistics event.
 * Page start and finish also notify the view's URL listener and state listeners and show a debug
 * toast. When the feature flag is on, one script URL is answered locally with a generated snippet
 * carrying the app version code.
 */
package com.pribenia.cg.view;

import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pribenia.cg.util.AssetReader;
import com.pribenia.cg.util.ConnectionUtil;
import com.pribenia.cg.util.DeviceUtils;
import com.pribenia.cg.util.FeatureFlags;
import com.pribenia.cg.util.ToastUtil;
import com.pribenia.cg.manager.stats.StatisticsReporter;
import com.pribenia.cg.view.helper.IStateChangedListener;

import java.io.ByteArrayInputStream;

class PageWebViewClient extends WebViewClient {

    /**
     * Set in onPageStarted and read in onPageFinished; there is one value per client, so
     * overlapping loads share it.
     */
    private long loadStartTime;

    final BaseWebView webView;

    PageWebViewClient(final BaseWebView webview) {
        this.webView = webview;
    }

    @Override
    public void doUpdateVisitedHistory(final WebView view, final String url,
                                       final boolean isReload) {
    }

    @Override
    public void onFormResubmission(final WebView view, final Message dontResend,
                                   final Message resend) {
    }

    @Override
    public void onLoadResource(final WebView view, final String url) {

    }

    @Override
    public void onReceivedError(final WebView view, final int errorCode,
                                final String description, final String failingUrl) {
        // Replaces the failed page with the bundled error.html, using the failing URL as both base
        // and history URL so the address stays the failed one.
        view.loadDataWithBaseURL(failingUrl,
                AssetReader.readAsset(webView.getContext(),
                        "error.html", "UTF-8"), "text/html",
                "UTF-8", failingUrl);

        // stype is 1 for the game center page and 2 for anything else; loadtime is sent as the
        // text null because no load finished.
        StatisticsReporter.reportEvent(false, "gkuwan_urlcount", "stype", failingUrl.equals("http://game-center.example/game/center/")?"1":"2", "url", Uri.encode(failingUrl), "loadtime", "null", "errorcode", String.valueOf(errorCode));
    }


    @Override
    public void onPageFinished(final WebView view, final String url) {
        // Listeners always see 100 at finish, whatever onProgressChanged last reported.
        for (final Object n : webView.stateListeners) {
            if (n != null) {
                ((IStateChangedListener) n).onProgressChanged(100);
            }
        }

        ToastUtil.show(view.getContext(), "Page:[" + url + " ]: Loaded!");
        if (ConnectionUtil.isConnected(webView.getContext()) && (!url.equals("http://game-center.example/game/center/"))) {
        }
        // Milliseconds since the last onPageStarted; a start at 1000 and a finish at 1850 gives
        // 850. If no start was seen, the field is 0 and the value is the whole current time.
        String time = String.valueOf(System.currentTimeMillis()-loadStartTime);
        StatisticsReporter.reportEvent(false, "gkuwan_urlcount", "stype", url.equals("http://game-center.example/game/center/") ? "1" : "2", "url", Uri.encode(url), "loadtime", time, "errorcode", "null");
    }


    @Override
    public void onPageStarted(final WebView view, final String url,
                              final android.graphics.Bitmap favIcon) {

        loadStartTime = System.currentTimeMillis();
        ToastUtil.show(view.getContext(), "Page:[" + url + " ]: start!");
        // The URL listener is told first, then every state listener gets onProgressStart(0).
        if (webView.urlChangeListener != null) {
            webView.urlChangeListener.OnPageUrlChange(url);
        }
        for (final Object n : webView.stateListeners) {
            if (n != null) {
                ((IStateChangedListener) n).onProgressStart(0);
            }
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(final WebView view,
                                          final HttpAuthHandler handler, final String host,
                                          final String realm) {
    }

    @Override
    public void onReceivedLoginRequest(final WebView view, final String realm,
                                       final String account, final String args) {
    }


    @Override
    public void onReceivedSslError(final WebView view,
                                   final SslErrorHandler handler, final SslError error) {
    }

    @Override
    public void onUnhandledKeyEvent(final WebView view, final KeyEvent event) {
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(
            final WebView view, final String url) {
        WebResourceResponse response = null;
        // Only the exact script URL is matched; the body is a single JS assignment such as
        // gkuwan='57' for version code 57.
        if (FeatureFlags.isEnabled()
                && "http://client-js.example/game/js/client.js".equals(url)) {
            final ByteArrayInputStream data = new ByteArrayInputStream(
                    ("gkuwan='" + DeviceUtils.getVersionCode(webView.getContext()) + "'").getBytes());
            response = new WebResourceResponse("text/javascript", "utf-8", data);
        } else {
            // Everything else goes to the default, letting WebView fetch it normally.
            response = super.shouldInterceptRequest(view, url);
        }
        return response;
    }

    @Override
    public boolean shouldOverrideKeyEvent(final WebView view,
                                          final KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }
}
