// Stand-in for the Egret engine's game zip update listener, written from its callers.
package org.egret.egretframeworknative.engine;

public interface IGameZipUpdateListener {
    void onGameZipUpdateSuccess();

    void onGameZipUpdateProgress(float progress);

    void onGameZipUpdateError();
}
