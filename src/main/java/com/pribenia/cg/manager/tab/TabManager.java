/*
 * Declares what the main activity needs from its tabs. setController and setContainer supply the
 * controller and the parent ViewGroup, and openTab adds a tab. Most other calls query or act on
 * the current tab only, from lifecycle to back navigation and sharing.
 */
package com.pribenia.cg.manager.tab;

import android.os.Message;
import android.view.ViewGroup;

import com.pribenia.cg.MainController;
import com.pribenia.cg.manager.IManager;
import com.pribenia.cg.manager.share.ShareChannel;

/**
 * The open tabs of the main activity and the one in front.
 */
public interface TabManager extends IManager {
	void setController(MainController controller);

	TabView getCurrentTab();

	boolean isMainTab();

	boolean isEgretTab();

	boolean isPopupTab();

	void setContainer(ViewGroup container);

	void openTab(TabView newTab, Message resultMsg, boolean reload);

	void removeCurrent();

	void setAllState(int state);

	String getCurrentUrl();

	void shareCurrent(ShareChannel shareChannel);

	void resumeCurrent();

	void pauseCurrent();

	void destroyCurrent();

	boolean canGoBackCurrent();

	void goBackCurrent();
}
