package com.pribenia.cg.entity;

/**
 * Marks the classes that report user behaviour statistics.
 */
public interface UserBehaviorConsts {
}
