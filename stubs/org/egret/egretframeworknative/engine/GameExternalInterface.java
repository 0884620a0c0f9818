// Stand-in for the Egret engine's external interface. There is no game script: callFromGame plays the
// script's call of a registered callback, and what call() sent to the game is kept in sent.
package org.egret.egretframeworknative.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameExternalInterface implements IGameExternalInterface {
    private final Map<String, IGameExternalInterfaceCallBack> callBacks =
            new HashMap<String, IGameExternalInterfaceCallBack>();
    /** Each call() to the game as {name, data}, in order. */
    public final List<String[]> sent = new ArrayList<String[]>();
    private boolean running;

    @Override
    public void run() {
        running = true;
    }

    @Override
    public void addCallBack(String name, IGameExternalInterfaceCallBack callBack) {
        callBacks.put(name, callBack);
    }

    @Override
    public void call(String name, String data) {
        sent.add(new String[] {name, data});
    }

    /** The game script calls the app's callback name; false when not running or none is registered. */
    public boolean callFromGame(String name, String data) {
        IGameExternalInterfaceCallBack callBack = callBacks.get(name);
        if (!running || callBack == null) {
            return false;
        }
        callBack.callBack(data);
        return true;
    }
}
