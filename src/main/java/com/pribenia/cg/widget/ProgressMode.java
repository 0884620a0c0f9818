/*
 * Which animation the shared controller is running: the fade-out or the simulated indeterminate
 * sweep.
 */
package com.pribenia.cg.widget;

public enum ProgressMode {
	/**
	 * 0. 渐隐后隐藏进度条
	 */
	Dismiss,
	/**
	 * 1. 模拟默认的indeterminate模式
	 */
	KIndeterminate
}
