/*
 * Callbacks that a page-loading source uses to report the title, the favicon and load progress to
 * listeners.
 */
package com.pribenia.cg.view.helper;

import android.graphics.Bitmap;

public interface IStateChangedListener {
	void onTitleReceived(String title);
	void onFavIconReceived(Bitmap favicon);
	void onProgressStart(int newProgress);
	void onProgressChanged(int newProgress);
}
