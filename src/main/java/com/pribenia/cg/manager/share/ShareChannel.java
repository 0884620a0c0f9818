/*
 * Identifiers of the share targets that ShareManagerImpl maps to channel implementations.
 */
package com.pribenia.cg.manager.share;

public enum ShareChannel {
    WX, WX_FRIENDS, QQ, QZONE, CLIPBOARD, SYS,
}
