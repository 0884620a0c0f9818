/*
 * Callback that reports the address of a page each time it changes.
 */
package com.pribenia.cg.view.helper;

public interface IURLChangeListener {
	public void OnPageUrlChange(String url);
}
