/*
 * A WebView used as a tab: construction wires its own page and chrome clients and sends downloads
 * to the download manager. setController must run before scripting works; it builds the injection
 * object, applies settings with the app version code, exposes the object to pages and registers it
 * as URL listener, state listener and prompt handler. The two client classes read stateListeners,
 * controller and urlChangeListener directly to fan page events out.
 */
package com.pribenia.cg.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pribenia.cg.MainController;
import com.pribenia.cg.web.WebViewSetup;
import com.pribenia.cg.js.IKJs2JavaHandler;
import com.pribenia.cg.js.JsMessageDispatcher;
import com.pribenia.cg.manager.ManagerHub;
import com.pribenia.cg.manager.download.KDownloadManager;
import com.pribenia.cg.manager.share.ShareChannel;
import com.pribenia.cg.manager.tab.TabType;
import com.pribenia.cg.manager.tab.TabView;
import com.pribenia.cg.view.helper.IStateChangedListener;
import com.pribenia.cg.view.helper.IURLChangeListener;
import com.drarivik.browser.KInjectionJavaScriptObject;

import java.util.Vector;

@SuppressLint("SetJavaScriptEnabled")
public class BaseWebView extends WebView implements TabView,
        DownloadListener {
    public BaseWebView(final Context context) {
        super(context);
        init();
    }

    public BaseWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Raw Vector of IStateChangedListener objects, iterated and cast by both client classes;
     * addStateListener keeps nulls and duplicates out of it.
     */
    Vector stateListeners = new Vector(2);
    MainController controller;
    IURLChangeListener urlChangeListener;
    private KInjectionJavaScriptObject injectionObject;
    private boolean initialized = false;
    private String tabUrl;
    /**
     * When false, canGoBack reports false whatever the history holds.
     */
    private boolean allowGoBack = true;
    private TabType tabType;

    JsMessageDispatcher jsBridge = new JsMessageDispatcher();

    private void init() {
        setWebViewClient(webViewClient);
        setWebChromeClient(chromeClient);
        setDownloadListener(this);
    }

    /**
     * url变化监听器
     *
     * @param urlChangeListener
     */
    private void setUrlChangeListener(final IURLChangeListener urlChangeListener) {
        this.urlChangeListener = urlChangeListener;
    }

    @Override
    public void setState(final int viewState) {

        // The int goes straight to setCacheMode, so callers must pass one of the WebSettings cache
        // mode constants.
        this.getSettings().setCacheMode(viewState);
    }



    public void setController(final MainController controller) {
        this.controller = controller;
       injectionObject = new KInjectionJavaScriptObject(controller);
        // Stays null if the package lookup throws, and configure then receives null.
        String version = null;
        try {
            version = Integer
                    .toString(getContext().getPackageManager()
                            .getPackageInfo(getContext().getPackageName(), 0).versionCode);
        } catch (final Exception ex) {
        }
        WebViewSetup.configure(this, version);
        this.addJavascriptInterface(injectionObject, "updateclient");
        setUrlChangeListener(injectionObject);
        addStateListener(injectionObject);
        addJsHandler(injectionObject, "com.drarivik.browser.KInjectionJavaScriptObject", null);
        initialized = true;
    }

    /**
     * Registers the handler with the prompt dispatcher, keyed by its implementation name.
     */
    public void addJsHandler(final IKJs2JavaHandler handler, final String javaObjectImplName, final String namespace) {
        jsBridge.registerHandler(javaObjectImplName, handler);
    }

    @Override
    public void share(ShareChannel shareChannel) {
        // Throws NullPointerException if setController has not run yet, since injectionObject is
        // created there.
        injectionObject.shareUrl(shareChannel);
    }

    public void addStateListener(final IStateChangedListener listener) {
        if (listener == null) {
            return;
        }

        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }



    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Reached only for prompts that pass the chrome client's value and host check.
     */
    public boolean handleJsPrompt(final String message, final JsPromptResult result) {
        return jsBridge.handlePrompt(message, result);
    }

    public void setCanGoBack(final boolean canGoBack) {
        allowGoBack = canGoBack;
    }

    public void setPopWindow(final boolean popWindow) {
        // Inverted: passing true turns multiple-window support off, so new-window requests from
        // the page no longer reach onCreateWindow.
        getSettings().setSupportMultipleWindows(!popWindow);
    }


    @Override
    public boolean canGoBack() {
        return  !allowGoBack ? false : super.canGoBack();
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void destroy() {
        // Cleared first so isInitialized is false for a destroyed view; pause runs before
        // super.destroy so the page is paused before the WebView is torn down.
        initialized = false;
        pause();
        super.destroy();
    }

    @Override
    public void pause() {
        // Exceptions from onPause are swallowed so that destroy always goes on to super.destroy.
        try {
            super.onPause();
        } catch (final Exception ex) {

        }
    }

    @Override
    public void resume() {
        super.onResume();
    }

    private final WebViewClient webViewClient = new PageWebViewClient(this);

    private final WebChromeClient chromeClient = new ChromeWebViewClient(this);

    public String getTabUrl() {
        return this.tabUrl;
    }

    @Override
    public TabType getTabType() {
        return this.tabType;
    }

    @Override
    public void onDownloadStart(final String url, final String userAgent,
                                final String contentDisposition, final String mimetype,
                                final long contentLength) {
        // Null or empty URLs are ignored; otherwise URLUtil guesses a filename from URL,
        // Content-Disposition and MIME type before the hub's download manager enqueues it.
        if (!TextUtils.isEmpty(url)) {
            final String filename = URLUtil.guessFileName(url,
                    contentDisposition, mimetype);
            ((KDownloadManager) ManagerHub.getInstance()
                    .getManager(KDownloadManager.class)).enqueueDownload(url,
                    filename, contentDisposition, mimetype, false);
        }
    }

    public void setTabType(final TabType tabType) {
        this.tabType = tabType;
    }

    public void setUrl(final String url) {
        this.tabUrl = url;
    }

    @Override
    public void setVisibility(final int visibility) {
        super.setVisibility(visibility);
    }
}
