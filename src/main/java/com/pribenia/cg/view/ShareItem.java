/*
 * Pairs an icon drawable with a label string resource for one share target.
 */
package com.pribenia.cg.view;

class ShareItem {
    public ShareItem(final int iconRes, final int textRes) {
        this.iconRes = iconRes;
        this.textRes = textRes;
    }

    public int textRes;
    public int iconRes;
}
