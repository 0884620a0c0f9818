// Stand-in for the Egret engine's error listener, written from its callers.
package org.egret.egretframeworknative.engine;

public abstract class ErrorListener {
    public abstract void onGameCrash(String s);

    public abstract void onJsError(String s, int i, String s2);
}
