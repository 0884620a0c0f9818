/*
 * Runnable whose run does nothing; it only keeps its owner referenced.
 */
package com.drarivik.browser;

class NoOpRunnable implements Runnable {
    final KInjectionJavaScriptObject owner;
    NoOpRunnable(KInjectionJavaScriptObject object) {
        owner = object;
    }

    @Override
    public void run() {
    }
}
