/*
 * Coordinates the web and game tabs shown in the main screen's container. The constructor finds
 * the views and gives TabManager the container and this controller. It also schedules a signature
 * check three seconds later and runs the install reporting and one-time shortcut creation. loadUrl
 * reopens the layout's own webView as the main tab, while openNewWindow and openEgretGame add
 * other tabs. handleBack then either navigates within a page, closes the activity or returns to
 * the main webView. resume and pause must alternate: resume stamps the time and registers the
 * network receiver, and pause adds the elapsed time and unregisters it.
 */
package com.pribenia.cg;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pribenia.cg.config.AppPrefs;
import com.pribenia.cg.egret.EgretView;
import com.pribenia.cg.entity.UserBehaviorConsts;
import com.pribenia.cg.manager.ManagerHub;
import com.pribenia.cg.manager.share.ShareChannel;
import com.pribenia.cg.manager.shortcut.ShortCutManager;
import com.pribenia.cg.manager.stats.StatisticsReporter;
import com.pribenia.cg.manager.tab.TabManager;
import com.pribenia.cg.manager.tab.TabType;
import com.pribenia.cg.manager.upgrade.UpgradeManager;
import com.pribenia.cg.util.ConnectionUtil;
import com.pribenia.cg.util.DeviceUtils;
import com.pribenia.cg.util.TaskRunner;
import com.pribenia.cg.util.ToastUtil;
import com.pribenia.cg.view.BaseWebView;
import com.pribenia.cg.view.ShareDialog;
import com.pribenia.cg.widget.KProgressBar;
import com.gameengine.cm.R;

public class MainController implements View.OnTouchListener, UserBehaviorConsts {

    private Activity activity;
    private FrameLayout rootView;
    KProgressBar progressBar;
    TabManager tabManager;
    private BaseWebView webView;
    /**
     * Set once a non-null URL has been loaded; nothing here resets it.
     */
    public boolean urlLoaded = false;
    /**
     * Becomes true after a URL outside the game-center prefix has been loaded and is never reset.
     * After that, handleBack uses its navigate-or-finish branch even when the current tab is not
     * the main tab.
     */
    private boolean externalUrl = false;
    private boolean scrolling;
    /**
     * resumeTime and activeTime hold milliseconds; activeTime sums every resume-to-pause span
     * until destroy reports it.
     */
    private long resumeTime;
    private long activeTime;
    /**
     * Set to null in destroy, so any later pause or resume skips registering the receiver.
     */
    private NetworkChangeReceiver networkReceiver;

    private String gameCodeUrl = "http://203.0.113.34/air_fight/egret/game_code.zip";
    public MainController(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = (FrameLayout) rootView;
        FrameLayout container = (FrameLayout) this.rootView.findViewById(R.id.web_container);
        progressBar = (KProgressBar) this.rootView.findViewById(R.id.kprogress_bar);
        webView = (BaseWebView) this.rootView.findViewById(R.id.webview);
        networkReceiver = new NetworkChangeReceiver(this);
        // Posted before tabManager is fetched, which is harmless because the check only runs three
        // seconds later.
        scheduleSignatureCheck();
        tabManager = (TabManager) ManagerHub.getInstance().getManager(TabManager.class);
        tabManager.setContainer(container);
        tabManager.setController(this);
        initState();
    }

    /**
     * Each call builds a fresh BaseWebView, separate from the layout's webView that loadUrl
     * reuses.
     */
    private void openTab(TabType type, Message resultMsg, String url) {
        BaseWebView webView = new BaseWebView(activity);
        webView.setUrl(url);
        webView.setTabType(type);
        tabManager.openTab(webView, resultMsg, false);
    }

    private void initState() {
        reportInstall();
        // report network
        reportNetworkState();
        // Runs only once, because the flag is saved right after the shortcut manager is
        // initialized.
        if(!AppPrefs.getInstance().isShortcutCreated()) {
            ShortCutManager shortCutManager = (ShortCutManager) ManagerHub.getInstance().getManager(ShortCutManager.class);
            shortCutManager.initialize(activity);
            AppPrefs.getInstance().setShortcutCreated(true);
        }
    }

    /**
     * Only mobile, Wi-Fi and -1 (no network) are reported; any other type sends no event.
     */
    private void reportNetworkState() {
        int type = ConnectionUtil.getNetworkType(getContext());
        switch(type) {
            case ConnectivityManager.TYPE_MOBILE:
                StatisticsReporter.reportEvent(false, "gkuwan_network", "stype", "1");
                break;
            case ConnectivityManager.TYPE_WIFI:
                StatisticsReporter.reportEvent(false, "gkuwan_network", "stype", "2");
                break;
            case -1:
                StatisticsReporter.reportEvent(false, "gkuwan_network", "stype", "3");
                break;
        }
    }

    /**
     * A first run reports stype 1 and saves the version code. A later run reports stype 2 only
     * when the saved code differs from the installed one, and then saves the new code. The
     * activity report with stype 1 is sent on every call.
     */
    private void reportInstall() {
        if(AppPrefs.getInstance().isFirstRun()) {
            AppPrefs.getInstance().setFirstRun(false);
            AppPrefs.getInstance().setVersionCode(DeviceUtils.getVersionCode(activity));
            StatisticsReporter.reportEvent(true, "gkuwan_install", "stype", "1");
        } else if(AppPrefs.getInstance().getVersionCode() != DeviceUtils.getVersionCode(activity)) {
            AppPrefs.getInstance().setVersionCode(DeviceUtils.getVersionCode(activity));
            StatisticsReporter.reportEvent(true, "gkuwan_install", "stype", "2");
        }
        Bundle bundle = new Bundle();
        bundle.putString("stype", "1");
        StatisticsReporter.reportActivity(activity, bundle);
    }

    /**
     * Example: on the main tab with no history left, the current tab is removed and the activity
     * finishes. On an Egret or popup tab, or on a non-main tab before an external URL has been
     * loaded, the current tab is removed and the main webView is reopened.
     */
    private void handleBack() {
        if ((tabManager.isMainTab() || externalUrl) && !tabManager.isEgretTab() && !tabManager.isPopupTab()) {
            if (tabManager.canGoBackCurrent()) {
                tabManager.goBackCurrent();
            } else {
                if(tabManager.getCurrentTab() != null) {
                    tabManager.removeCurrent();
                }
                activity.finish();
            }
        } else {
            tabManager.removeCurrent();
            tabManager.openTab(webView, null, false);
        }
    }

    private void scheduleSignatureCheck() {
        TaskRunner.postDelayed(new SignatureCheckRunnable(this), 3 * 1000L);
    }

    /**
     * The receiver's count is reset here and the receiver is registered here. Each register is
     * paired with the unregister in pause.
     */
    public void resume() {
        resumeTime = System.currentTimeMillis();
        tabManager.resumeCurrent();
        if(networkReceiver != null) {
            networkReceiver.resetCount();
            activity.registerReceiver(networkReceiver, new IntentFilter(
                    "android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

    public void openNewWindow(Message transport) {
        openTab(TabType.onCreateWindow, transport, null);
    }

    public void setShareHandler(ShareChannel shareChannel) {
        tabManager.shareCurrent(shareChannel);
    }

    /**
     * A null url loads the default center URL, always refreshes and keeps the current tab. A
     * non-null url removes the current tab first. It also skips the refresh when the webView's URL
     * already starts with the new one. For example, with "…/center/?f=gameengine" loaded, passing
     * "…/center/" gives refresh false.
     */
    public void loadUrl(String url) {
        boolean refresh;
        if (url == null) {
            url = "http://games.example/browser/game/center/?f=gameengine";
            webView.setUrl(url);
            refresh = true;
        } else {
            urlLoaded = true;
            if(webView.getTabUrl() != null && webView.getTabUrl().startsWith(url)) {
                refresh = false;
            } else {
                refresh = true;
            }
            webView.setUrl(url);
            if (!url.startsWith("http://games.example/browser/game/center/")) {
                externalUrl = true;
            }
            if(tabManager.getCurrentTab() != null) {
                tabManager.removeCurrent();
            }
        }
        webView.setTabType(TabType.main);
        tabManager.openTab(webView, null, refresh);
    }

    /**
     * The view is only shown once EgretLoadCallback receives its state change.
     */
    public void openEgretGame(String url, String name) {
        EgretView egretView = new EgretView(activity);
        egretView.setCallBack(new EgretLoadCallback(this, egretView));
        egretView.load(url, name);
    }

    public void startUpgrade(String version, String description, String apkUrl) {
        UpgradeManager upgradeManager = (UpgradeManager) ManagerHub.getInstance().getManager(
                UpgradeManager.class);
        upgradeManager.setController(this);
        // A second upgrade request during a running download only shows a toast.
        if (upgradeManager.isDownloading()) {
            ToastUtil.show(getContext(), R.string.download_busy);
        } else {
            upgradeManager.checkUpgrade(version, description, apkUrl);
        }
    }

    public boolean handleKey(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // This event is sent on every back key-up, even one that is not handled.
                StatisticsReporter.reportEvent(false, "gkuwan_backhome", "stype", "1", "op", "2");
                // Only a completed press that was tracked and not cancelled triggers the back
                // handling and consumes the key.
                if (event.isTracking() && !event.isCanceled()) {
                    handleBack();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                // A completed menu press is consumed without any action.
                if(event.isTracking() && !event.isCanceled()) {
                    return true;
                }
                break;
        }
        return false;
    }

    public void pause() {
        // Adds this session's span; for example, a resume at 10000 ms and a pause at 25000 ms add
        // 15000.
        activeTime += (System.currentTimeMillis() - resumeTime);
        tabManager.pauseCurrent();
        if(networkReceiver != null) {
            // Relies on resume having registered the receiver first; unregistering a receiver that
            // is not registered throws IllegalArgumentException.
            activity.unregisterReceiver(networkReceiver);
        }
    }

    /**
     * Reports and clears the total active time. It then pauses the current tab, empties the
     * container, destroys the tab and releases every manager held by ManagerHub.
     */
    public void destroy() {
        StatisticsReporter.reportEvent(false, "gkuwan_activetime", "stype", "1", "activetime",
                String.valueOf(activeTime));
        activeTime = 0L;
        networkReceiver = null;
        tabManager.pauseCurrent();
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.web_container);
        container.removeAllViews();
        tabManager.destroyCurrent();
        ManagerHub.getInstance().release();
    }

    public Context getContext() {
        return activity;
    }

    public String getCurrentUrl() {
        return tabManager.getCurrentUrl();
    }

    public void showShareDialog() {
        final ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.show();
    }

    public KProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // A scroll counts only when a MOVE came before this UP and the current URL exactly
                // equals the default center URL.
                if (scrolling && "http://games.example/browser/game/center/?f=gameengine".equals(getCurrentUrl())) {
                    StatisticsReporter.reportEvent(false, "gkuwan_scroll", "stype", "1");
                }
                scrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                scrolling = true;
                break;
        }
        // Returns false so the view still handles the touch itself.
        return false;
    }
}
