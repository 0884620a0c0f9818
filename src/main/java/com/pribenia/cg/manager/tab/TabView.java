package com.pribenia.cg.manager.tab;

import com.pribenia.cg.manager.share.ShareChannel;

/**
 * Operations TabManagerImpl needs from any tab: type, readiness, lifecycle, visibility, navigation
 * and sharing.
 */
public interface TabView {
	/**
	 * 获取该tab的类型
	 * */
	TabType getTabType();
	
	/**
	 * Checked only for egret tabs, before openTab resumes them.
	 */
	boolean isReady();
	
	void setState(int state);
	
	void destroy(); 
	
	void resume();
	
	void pause();
	
	String getUrl();
	
	void setVisibility(int visible);
	
	void loadUrl(String url);
	
	void share (ShareChannel shareChannel);
	
	boolean canGoBack();
	
	void goBack();
}
