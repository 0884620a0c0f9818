/*
 * Turns on JavaScript, lets scripts open windows without a user gesture, and enables multiple
 * windows, so window opens from a page reach the chrome client's onCreateWindow.
 */
package com.pribenia.cg.web;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The web settings a tab needs: JavaScript for the page and its prompt bridge, and windows the
 * page opens (ChromeWebViewClient.onCreateWindow). The version reaches the page through client.js
 * (PageWebViewClient.shouldInterceptRequest).
 */
public class WebViewSetup {

    public static void configure(WebView webView, String versionCode) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
    }
}
