/*
 * Callback through which share channels report whether a share request succeeded.
 */
package com.pribenia.cg.manager.share;

public interface IShareListener {
    void onShareResult(boolean result);
}
