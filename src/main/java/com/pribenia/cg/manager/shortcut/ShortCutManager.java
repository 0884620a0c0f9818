/*
 * Manager contract whose only added step is initialization with an Android Context.
 */
package com.pribenia.cg.manager.shortcut;

import android.content.Context;

import com.pribenia.cg.manager.IManager;

public interface ShortCutManager extends IManager{

	/**
	 * 初始化ShortCutManager
	 * 
	 */
	void initialize(Context context);
	
}
