/*
 * Builds and starts the game engine for an EgretView and, if the view has a state callback,
 * connects the game's named requests to their native handlers. It runs on the UI thread, posted by
 * EgretView.loadGame. It stores the new engine in view.engine before configuring it, and it adds
 * the engine's view to the container after game_engine_init.
 */
package com.pribenia.cg.egret;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.egret.egretframeworknative.engine.IGameExternalInterface;

class EngineInitTask implements Runnable{
    final EgretView view;

    EngineInitTask(EgretView view, String gameDir, String gameName, String gameUrl) {
        this.view = view;
        this.path = gameDir;
        this.gameName = gameName;
        this.url = gameUrl;
    }

    @Override
    public void run() {
        view.engine = new EgretGameEngine();
        view.engine.setLoadFromLocal(true);
        // One loading view serves both as the view shown during loading and as the zip-update
        // listener.
        EgretGameLoadingView loadingView = new EgretGameLoadingView(view.activity);
        view.engine.game_engine_set_loading_view(loadingView);
        view.engine.game_engine_set_game_zip_update_listener(loadingView);
        view.engine.game_engine_set_engine_listener(view);
        view.engine.game_engine_set_error_listener(view);
        view.engine.game_engine_init(view.activity, path, gameName, url);
        view.view = view.engine.game_engine_get_view();
        view.containerView.addView(view.view);
        // The external interface is started and the handlers are registered only when a state
        // callback is set at this moment. Without one, the game runs with none of the named
        // handlers.
        if (view.callBack != null) {
            view.callBack.onGameStateChange(false);
            final IGameExternalInterface gameExternalInterface = view.engine.game_engine_get_externalInterface();
            gameExternalInterface.run();
            // share gets this task and the interface directly. The other handlers reach the engine
            // through the EgretView, so they pick up later changes to view.engine.
            gameExternalInterface.addCallBack("share", new ShareCallBack(this, gameExternalInterface));
            gameExternalInterface.addCallBack("getUid", new GameApiCallBack(view, "getUid"));
            gameExternalInterface.addCallBack("cmcm_login", new GameApiCallBack(view, "cmcm_login"));
            gameExternalInterface.addCallBack("reloadGame", new GameApiCallBack(view, "reloadGame"));
            gameExternalInterface.addCallBack("showAds", new ShowAdsCallBack(view, "showAds"));
            gameExternalInterface.addCallBack("GPPay", new GpPayCallBack(view, "GPPay"));
            gameExternalInterface.addCallBack("GPConsume", new ConsumeCallBack(view, "GPConsume"));

        }
    }

    /**
     * Set in the constructor from loadGame's arguments; gameName already carries the prefix added
     * by load.
     */
    final String path;
    final String url;
    final String gameName;
}
