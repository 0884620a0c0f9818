/*
 * isEnabled always returns true, so every caller sees the features on.
 */
package com.pribenia.cg.util;

/**
 * Switches for optional page features; on, the page's client.js is answered with the app's version.
 */
public class FeatureFlags {

    public static boolean isEnabled() {
        return true;
    }
}
