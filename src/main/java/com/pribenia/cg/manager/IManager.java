/*
 * Managers must be usable once init returns; the hub hands them out straight away.
 */
package com.pribenia.cg.manager;

/**
 * A manager kept by ManagerHub: init when it is first asked for, release when the hub releases.
 */
public interface IManager {
    void init();

    void release();
}
