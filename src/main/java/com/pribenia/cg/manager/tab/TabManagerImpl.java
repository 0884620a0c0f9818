/*
 * Keeps a list of TabView objects and one current tab, and places their views in a container
 * ViewGroup supplied by setContainer. init must run before any tab is added, and setController and
 * setContainer must run before openTab, which reads both. openTab hides every listed tab, pauses
 * all but egret tabs, resumes and registers the new tab, then attaches it according to its
 * TabType; detachTab reverses this per type. release pauses and destroys every tab and nulls all
 * fields, so init is needed again before reuse.
 */
package com.pribenia.cg.manager.tab;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pribenia.cg.MainController;
import com.pribenia.cg.egret.EgretView;
import com.pribenia.cg.manager.share.ShareChannel;
import com.pribenia.cg.view.BaseWebView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TabManagerImpl implements TabManager {

	/**
	 * Raw list of TabView objects; it is null until init and again after release.
	 */
	private List tabs;
	private MainController controller;
	/**
	 * Tab last made visible; only setCurrentTab and release change it.
	 */
	private TabView currentTab;
	private ViewGroup container;

	@Override
	public void init() {
		tabs = new ArrayList();
	}

	@Override
	public void release() {
		// container must already be set, or this throws NullPointerException.
		container.removeAllViews();
		for (Iterator iter = tabs.iterator(); iter.hasNext();) {
			TabView element = (TabView) iter.next();
			element.pause();
			element.destroy();
		}
		tabs.clear();
		container = null;
		currentTab = null;
		tabs = null;
		controller = null;
	}
	

	@Override
	public void setController(MainController controller) {
		this.controller = controller;
	}

	/**
	 * Returns false for null, true without adding when an equal tab is already listed, and
	 * otherwise the list's add result, so the list holds no duplicates.
	 */
	public synchronized boolean addTab(TabView tab) {
		if (tab == null) {
			return false;
		}
		if (this.tabs.contains(tab)) {
			return true;
		}
		return this.tabs.add(tab);
	}
	
	/**
	 * Returns whether the tab was listed; views and lifecycle are left untouched.
	 */
	public synchronized boolean removeTab(TabView tab){
		return this.tabs.remove(tab);
	}

	@Override
	public TabView getCurrentTab() {
		return currentTab;
	}

	/**
	 * These type checks return false when no tab is current instead of throwing.
	 */
	@Override
	public boolean isMainTab() {
		return currentTab == null ? false : TabType.main.equals(currentTab.getTabType());
	}
	
	@Override
	public boolean isEgretTab() {
		return currentTab == null ? false : TabType.egret.equals(currentTab.getTabType());
	}
	
	@Override
	public boolean isPopupTab() {
		return currentTab == null ? false : TabType.onCreateWindow.equals(currentTab.getTabType());
	}

	/**
	 * The previous current tab is not hidden here; openTab hides all tabs before this is reached.
	 */
	public void setCurrentTab(TabView currentTab) {
			this.currentTab = currentTab;
			this.currentTab.setVisibility(View.VISIBLE);
	}

	@Override
	public void setContainer(ViewGroup container) {
		this.container = container;
	}
	
	@Override
	public void openTab(TabView newTab, Message resultMsg, boolean reload) {
		// A null tab fails before any existing tab is paused or hidden.
		if (newTab == null) {
			throw new NullPointerException("tab is empty");
		}
		for(Iterator iter = tabs.iterator();iter.hasNext();){
		    TabView element = (TabView) iter.next();
		    if(element.getTabType() != TabType.egret){
		    	element.pause();
		    }
		    element.setVisibility(View.INVISIBLE);
		}
		// An egret tab is resumed only once isReady is true; tabs of other types are always
		// resumed.
		if(newTab.getTabType()!=TabType.egret || newTab.isReady()){
			newTab.resume();
		}
		// A tab that was already listed was also paused and hidden by the loop above; it is made
		// visible again when it becomes current below.
		addTab(newTab);
		switch (newTab.getTabType()) {
		// resultMsg must be non-null and its obj must hold a WebViewTransport, or the cast throws;
		// the attached tab is handed over and the message is sent back.
		case onCreateWindow:
			attachWebView((BaseWebView)newTab);
			// 将新tab填充到oncreateWindow 参数msg的空webview中
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			transport.setWebView((WebView) newTab);
			resultMsg.sendToTarget();
			break;
		// Link tabs reload their own tab URL each time they are opened.
		case link: {
			BaseWebView linkTab = attachWebView((BaseWebView)newTab);
			linkTab.loadUrl(linkTab.getTabUrl());
		}
			break;
		case egret:
			// 放前台
			EgretView egretView = (EgretView) newTab;
			container.addView(egretView.getView());

			setCurrentTab(newTab);
			break;
		case main:
			BaseWebView webView = (BaseWebView) newTab;
			String tabUrl = webView.getTabUrl();
			// First-time setup wires the controller, progress listener and touch listener, then
			// loads the tab URL.
			if (!webView.isInitialized()) {
				webView.setController(controller);
				webView.addStateListener(controller.getProgressBar());
				webView.setOnTouchListener(controller);
				webView.loadUrl(tabUrl);
			}
			// After the controller has loaded a URL, back navigation is turned off, and the tab
			// URL loads again only when reload is true.
			if (controller.urlLoaded) {
				webView.setCanGoBack(false);
				if (reload)
					webView.loadUrl(tabUrl);
			}
			setCurrentTab(newTab);
			break;
		}
	}

	/**
	 * <b>Description:</b>将tab的webview放入container<br>
	 *
	 * @param tab
	 * @return
	 */
	private BaseWebView attachWebView(BaseWebView tab) {
		// Used for popup and link tabs: marks the view as a popup only for onCreateWindow, drops
		// the "updateclient" JavaScript interface, hooks the progress bar and makes the tab
		// current.
		tab.setController(controller);
		container.addView(tab);
		// 设置pop窗口
		tab.setPopWindow(tab.getTabType()==TabType.onCreateWindow);
		tab.removeJavascriptInterface("updateclient");

		tab.addStateListener(controller.getProgressBar());
		setCurrentTab(tab);
		return tab;
	}

	/**
	 * <b>Description:</b>将当前tab移出<br>
	 *
	 */
	@Override
	public void removeCurrent() {
		// When no tab is current, detachTab returns without doing anything.
		detachTab(currentTab);
	}
	
	@Override
	public void setAllState(int state) {
		// The same state value goes to every listed tab, whether current or not.
		for (Iterator iter = tabs.iterator(); iter.hasNext();) {
			TabView element = (TabView) iter.next();
			element.setState(state);
		}
	}

	/**
	 * <b>Description:</b>移出指定的tab view<br>
	 *
	 * @param tab
	 */
	public void detachTab(TabView tab) {
		if(tab == null){
			return;
		}
		if(tab.getTabType() != TabType.egret){// egret 类型的 tab 不在此暂停
			tab.pause();
		}
		// The tab leaves the list before its view is handled by type.
		removeTab(tab);
		switch (tab.getTabType()) {
		// Main tabs are only hidden; their view stays in the container.
		case main:
			tab.setVisibility(View.INVISIBLE);
			break;
		// Popup tabs are removed from the container and destroyed; if more than one child then
		// remains, the child at index 1 is removed as well.
		case onCreateWindow:{
			BaseWebView popup = (BaseWebView) tab;
			popup.removeJavascriptInterface("updateclient");
			container.removeView(popup);
			popup.destroy();
			if(container.getChildCount()>1){
				container.removeViewAt(1);
			}
		}
			break;
		// Egret tabs pass the container to EgretView.attachTo; this class removes no egret view
		// itself.
		case egret:
			// 移除egret View
			EgretView egretView = (EgretView) tab;
			egretView.attachTo(container);
			break;
		}
	}

	/* (non-Javadoc)
	 * @see com.pribenia.cg.manager.tab.TabManager#getCurrentUrl()
	 */
	@Override
	public String getCurrentUrl() {
		// This and the other *Current methods throw NullPointerException when no tab is current.
		return currentTab.getUrl();
	}

	@Override
	public void shareCurrent (ShareChannel shareChannel){
		currentTab.share(shareChannel);
	}
	
	@Override
	public void resumeCurrent() {
		currentTab.resume();
		
	}
	
	@Override
	public void pauseCurrent() {
		currentTab.pause();
		
	}
	
	@Override
	public void destroyCurrent() {
		currentTab.destroy();
	}

	@Override
	public boolean canGoBackCurrent() {
		return currentTab.canGoBack();
	}

	@Override
	public void goBackCurrent() {
		currentTab.goBack();
	}

}
