// Stand-in for the Egret engine's bridge between the game script and the app, written from its callers.
package org.egret.egretframeworknative.engine;

public interface IGameExternalInterface {
    /** Starts delivering the game script's calls to the registered callbacks. */
    void run();

    void addCallBack(String name, IGameExternalInterfaceCallBack callBack);

    /** Sends data to the game script's function of that name. */
    void call(String name, String data);

    interface IGameExternalInterfaceCallBack {
        void callBack(String data);
    }
}
