// Stand-in for the Egret engine's engine listener, written from its callers.
package org.egret.egretframeworknative.engine;

public interface IGameEngineListener {
    void onEngineExit();
}
