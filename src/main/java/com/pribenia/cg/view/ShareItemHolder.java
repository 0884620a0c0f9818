/*
 * Caches a grid cell's label and icon views so recycled cells skip findViewById.
 */
package com.pribenia.cg.view;

import android.widget.ImageView;
import android.widget.TextView;

class ShareItemHolder {
	TextView title;
	ImageView icon;
}
