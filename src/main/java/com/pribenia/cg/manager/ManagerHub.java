/*
 * A lazily made singleton that maps each known manager type to a fixed implementation, builds and
 * initialises it on first request, and caches it. release shuts every cached manager down and
 * empties the cache, so the next request for a type builds a fresh one. Both methods hold the
 * hub's lock, so a manager's init and release run under that lock.
 */
package com.pribenia.cg.manager;

import com.pribenia.cg.manager.download.KDownloadManager;
import com.pribenia.cg.manager.share.ShareManager;
import com.pribenia.cg.manager.share.ShareManagerImpl;
import com.pribenia.cg.manager.shortcut.ShortCutManager;
import com.pribenia.cg.manager.shortcut.ShortCutManagerImpl;
import com.pribenia.cg.manager.signature.SignatureCheckManager;
import com.pribenia.cg.manager.signature.SignatureCheckManagerImpl;
import com.pribenia.cg.manager.tab.TabManager;
import com.pribenia.cg.manager.tab.TabManagerImpl;
import com.pribenia.cg.manager.upgrade.UpgradeManager;
import com.pribenia.cg.manager.upgrade.UpgradeManagerImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates, initialises and keeps one implementation of each manager type.
 */
public class ManagerHub {
    private static ManagerHub instance;
    private final Map<Class, IManager> managers = new HashMap<Class, IManager>();

    public static synchronized ManagerHub getInstance() {
        if (instance == null) {
            instance = new ManagerHub();
        }
        return instance;
    }

    public synchronized IManager getManager(Class type) {
        IManager manager = managers.get(type);
        if (manager == null) {
            // KDownloadManager is its own key and implementation; the other keys map to separate
            // Impl classes.
            if (type == TabManager.class) {
                manager = new TabManagerImpl();
            } else if (type == ShareManager.class) {
                manager = new ShareManagerImpl();
            } else if (type == UpgradeManager.class) {
                manager = new UpgradeManagerImpl();
            } else if (type == SignatureCheckManager.class) {
                manager = new SignatureCheckManagerImpl();
            } else if (type == ShortCutManager.class) {
                manager = new ShortCutManagerImpl();
            } else if (type == KDownloadManager.class) {
                manager = new KDownloadManager();
            } else {
                // Unknown types get null, and nothing is cached.
                return null;
            }
            // init runs before caching, so if it throws, nothing is stored and the next call
            // builds a new instance.
            manager.init();
            managers.put(type, manager);
        }
        return manager;
    }

    public synchronized void release() {
        // HashMap order is unspecified, so managers cannot rely on being released in any
        // particular order.
        for (IManager manager : managers.values()) {
            manager.release();
        }
        managers.clear();
    }
}
