// Stand-in for the Egret game engine (a native engine that is not rebuilt here). It keeps what it is
// given, has a plain View as its game view and a GameExternalInterface as the script bridge.
package org.egret.egretframeworknative.engine;

import android.content.Context;
import android.view.View;

import org.egret.egretframeworknative.EgretRuntime;
import org.egret.egretframeworknative.GL2JNIView;
import org.egret.egretframeworknative.egretjni.FileTool;

public class EgretGameEngine {
    private boolean loadFromLocal;
    private View loadingView;
    /**
     * This stub stores the zip update listener, the error listener and the loading view, but it
     * never calls or shows them, so no zip progress, crash or script error is ever reported.
     */
    private IGameZipUpdateListener zipUpdateListener;
    private IGameEngineListener engineListener;
    private ErrorListener errorListener;
    private String gameDir;
    private String gameName;
    private String gameUrl;
    private View view;
    private final GameExternalInterface externalInterface = new GameExternalInterface();
    private boolean running;
    private boolean stopped;
    private int reloads;

    public void setLoadFromLocal(boolean loadFromLocal) {
        this.loadFromLocal = loadFromLocal;
    }

    public void game_engine_set_loading_view(View loadingView) {
        this.loadingView = loadingView;
    }

    public void game_engine_set_game_zip_update_listener(IGameZipUpdateListener listener) {
        this.zipUpdateListener = listener;
    }

    public void game_engine_set_engine_listener(IGameEngineListener listener) {
        this.engineListener = listener;
    }

    public void game_engine_set_error_listener(ErrorListener listener) {
        this.errorListener = listener;
    }

    public void game_engine_init(Context context, String gameDir, String gameName, String gameUrl) {
        this.gameDir = gameDir;
        this.gameName = gameName;
        this.gameUrl = gameUrl;
        FileTool.setAssetManager(context.getAssets());
        new GL2JNIView(new EgretRuntime());
        view = new View(context);
        running = true;
    }

    public View game_engine_get_view() {
        return view;
    }

    public IGameExternalInterface game_engine_get_externalInterface() {
        return externalInterface;
    }

    public void game_engine_onPause() {
        running = false;
    }

    public void game_engine_onResume() {
        running = !stopped;
    }

    /** The engine exits and tells its listener. */
    public void game_engine_onStop() {
        running = false;
        stopped = true;
        if (engineListener != null) {
            engineListener.onEngineExit();
        }
    }

    /** Starts the game anew. */
    public void reLoadGame() {
        // This stub loads nothing again; it only counts the call for getReloadCount.
        reloads++;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isStopped() {
        return stopped;
    }

    public int getReloadCount() {
        return reloads;
    }
}
