/*
 * Chrome client for BaseWebView that turns page progress, title and icon events into calls on the
 * view's state listeners, hands new-window requests to the controller and forwards qualifying JS
 * prompts to the view's dispatcher. Most other callbacks are left empty.
 */
package com.pribenia.cg.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.pribenia.cg.view.helper.IStateChangedListener;

class ChromeWebViewClient extends WebChromeClient {

    /**
     * The owning view; its package-visible controller and stateListeners fields are read directly.
     */
    final BaseWebView webView;

    ChromeWebViewClient(final BaseWebView webView) {
        this.webView = webView;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return null;
    }


    @Override
    public View getVideoLoadingProgressView() {
        return null;
    }

    @Override
    public void getVisitedHistory(final ValueCallback callback) {
    }

    @Override
    public void onCloseWindow(final WebView window) {

    }


    @Override
    public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
        // Returning true marks every console message as handled, so none reach the default
        // logging.
        return true;
    }

    @Override
    public boolean onCreateWindow(final WebView view, final boolean dialog,
            final boolean userGesture, final Message resultMsg) {
        // resultMsg carries the WebView transport the controller has to fill in and send;
        // returning true tells WebView that window creation is under way.
        if (webView.controller != null) {
            webView.controller.openNewWindow(resultMsg);
        }
        return true;
    }


    @Override
    public void onExceededDatabaseQuota(final String url,
                                        final String databaseIdentifier, final long currentQuota,
                                        final long estimatedSize, final long totalUsedQuota,
                                        final WebStorage.QuotaUpdater quotaUpdater) {
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin,
            final GeolocationPermissions.Callback callback) {
        // the app holds no location permission: no page is granted one, and nothing is kept
        callback.invoke(origin, false, false);
    }

    @Override
    public void onHideCustomView() {
    }

    @Override
    public boolean onJsPrompt(final WebView view, final String url,
            final String message, final String defaultValue,
            final android.webkit.JsPromptResult result) {
        // Both the fixed default value and the host must match; anything else returns false and
        // WebView falls back to its default prompt dialog.
        boolean handled = false;
        // only the game center's pages reach the app's handlers
        if ("3.1415926535".equals(defaultValue) && url != null
                && "games.example".equals(Uri.parse(url).getHost())) {
            // The dispatcher's boolean is not used; a matching prompt counts as handled either
            // way, so the dispatcher itself must confirm or cancel result.
            this.webView.handleJsPrompt(message, result);
            handled = true;
        }
        return handled;
    }

    @Override
    public void onProgressChanged(final WebView view, final int newProgress) {
        // Nulls are skipped though addStateListener never adds one; each entry is cast to
        // IStateChangedListener, so any other object in the vector would throw ClassCastException.
        for (final Object n : this.webView.stateListeners) {
            if (n != null) {
                ((IStateChangedListener) n).onProgressChanged(newProgress);
            }
        }
    }

    @Override
    public void onReachedMaxAppCacheSize(final long spaceNeeded,
            final long totalUsedQuota,
            final android.webkit.WebStorage.QuotaUpdater quotaUpdater) {
    }

    @Override
    public void onReceivedIcon(final WebView view, final Bitmap icon) {
        // Icons and titles fan out the same way, in the order listeners were added.
        for (final Object n : this.webView.stateListeners) {
            if (n != null) {
                ((IStateChangedListener) n).onFavIconReceived(icon);
            }
        }
    }

    @Override
    public void onReceivedTitle(final WebView view, final String title) {
        for (final Object n : this.webView.stateListeners) {
            if (n != null) {
                ((IStateChangedListener) n).onTitleReceived(title);
            }
        }
    }

    @Override
    public void onReceivedTouchIconUrl(final WebView view, final String url,
            final boolean precomposed) {
    }

    @Override
    public void onRequestFocus(final WebView view) {
    }

    @Override
    public void onShowCustomView(final View view, final int requestedOrientation,
            final android.webkit.WebChromeClient.CustomViewCallback callback) {
    }


    @Override
    public void onShowCustomView(final View view,
            final android.webkit.WebChromeClient.CustomViewCallback callback) {
    }
}
