package com.pribenia.cg.manager.tab;

/**
 * Kinds of tab that TabManagerImpl branches on when opening and detaching.
 */
public enum TabType {
	main, onCreateWindow, link, egret
}
