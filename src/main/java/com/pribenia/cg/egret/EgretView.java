/*
 * Hosts one game inside a tab: a FrameLayout container holds the engine's view. EngineInitTask,
 * ViewRemoveTask and the bridge callbacks read and replace the package-private fields (engine,
 * containerView, view, callBack, parent). load starts the engine once, on the UI thread, through
 * EngineInitTask. stopGame, which attachTo and destroy also call, stops the engine and posts
 * ViewRemoveTask to tear down the views. pause and resume pass through to the engine and time each
 * play session for statistics.
 */
package com.pribenia.cg.egret;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cmcm.game.center.CmcmCallBack;
import com.cmcm.game.center.GameBillingManager;
import com.pribenia.cg.manager.share.ShareChannel;
import com.pribenia.cg.manager.stats.StatisticsReporter;
import com.pribenia.cg.manager.tab.TabType;
import com.pribenia.cg.manager.tab.TabView;
import com.pribenia.cg.util.TaskRunner;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.egret.egretframeworknative.engine.ErrorListener;
import org.egret.egretframeworknative.engine.IGameEngineListener;
import org.json.JSONException;
import org.json.JSONObject;

public class EgretView extends ErrorListener implements TabView, IGameEngineListener {

    FrameLayout containerView;
    EgretGameEngine engine;
    final Activity activity;
    View view;
    private TabType tabType;
    private String url;
    private String gameDir;
    private String gameName;
    /**
     * Created together with the view, so billing init, purchases and deleteOrder all share this
     * one instance.
     */
    CmcmCallBack payCallBack = new CmcmPayCallBack(this);
    /**
     * Set by load and cleared only by onEngineExit. stopGame leaves it set, so a later load does
     * not start a new engine until the engine has exited.
     */
    private boolean loaded = false;
    private long playTime;
    private long resumeTime;

    EgretViewCallBack callBack;
    ViewGroup parent;
    public EgretView(Activity activity) {
        this.activity = activity;
        setTabType(TabType.egret);
        this.gameDir = new File(activity.getFilesDir(), "egret").getAbsolutePath();
        containerView = new FrameLayout(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        containerView.setLayoutParams(lp);
        // Billing is initialised once per EgretView, and payCallBack receives each billing result.
        GameBillingManager.getInstance().init(activity,
                "release",
                "YOUR_APP_KEY",
                payCallBack);
    }

    private void loadGame(final String gameDir, final String gameName, final String gameUrl) {
        // Engine setup adds views to containerView, so it runs on the UI thread whichever thread
        // calls load.
        activity.runOnUiThread(new EngineInitTask(this,gameDir ,gameName,gameUrl ));

    }


    /**
     * Returns the top-level keys of a JSON object with their raw values; nested objects stay
     * JSONObject. The result is null when the text does not parse, and also for an object with no
     * keys, because the map is created only when the first key is found: {"product_id":"p1"} gives
     * a one-entry map and {} gives null.
     */
    Map parseJsonToMap(String jsonStr) {
        Map map = null;
        JSONObject json;
        try {
            json = new JSONObject(jsonStr);
            if (json == JSONObject.NULL) {
                return map;
            } else {
                for (final Iterator<String> iterator = json.keys(); iterator.hasNext(); ) {
                    if (map == null) {
                        map = new HashMap();
                    }
                    final String key = iterator.next();
                    final Object object = json.get(key);
                    map.put(key, object);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    private void removeViewAsync() {
        TaskRunner.post(new ViewRemoveTask(this));
    }

    public View getView() {
        return containerView;
    }

    @Override
    public void setState(int state) {

    }

    /**
     * Attaching stops any game already running and records parent, so ViewRemoveTask can later
     * detach the container from it.
     */
    public void attachTo(ViewGroup parent) {
        this.parent = parent;
        stopGame();
    }

    @Override
    public void setVisibility(int visible) {
        containerView.setVisibility(visible);
    }

    public void setCallBack(EgretViewCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void share(ShareChannel channel) {

    }

    public void setTabType(TabType tabType) {
        this.tabType = tabType;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    public void load(String url,String name) {
        setUrl(url);
        this.gameName = name;
        // The engine gets the name with game prefixed: a name of snake becomes gamesnake.
        String engineName = "game" + this.gameName;
        // Only the first call starts the engine. Later calls still update url and gameName, and
        // pause reports the new gameName.
        if (!loaded) {
            loaded = true;
            loadGame(gameDir, engineName, this.url);
        }
    }

    public void reloadGame() {
        if (engine != null) {
            engine.reLoadGame();
        }
    }

    /**
     * engine is cleared at once, but the views are removed later on the TaskRunner, from parent if
     * it is still set then.
     */
    public void stopGame() {
        if (engine != null) {
            engine.game_engine_onStop();
            engine = null;
            removeViewAsync();
        }
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    public void destroy() {
        stopGame();
    }

    @Override
    public void pause() {
        if (engine != null) {
            engine.game_engine_onPause();
        }
        // playTime holds the ms elapsed since resume: resume at 10000 and pause at 70000 reports
        // 60000. With no prior resume, resumeTime is 0 and the absolute time is reported.
        long now = System.currentTimeMillis();
        playTime = now - resumeTime;

        StatisticsReporter.reportEvent(false,
                "gkuwan_egrettime",
                "stype",
                "1",
                "egrettime",
                String.valueOf(playTime),
                "gamename",
                this.gameName);
    }

    @Override
    public void resume() {
        if (engine != null) {
            engine.game_engine_onResume();
        }
        // resumeTime is set even when no engine exists, so the next pause measures from this
        // moment.
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public TabType getTabType() {
        return tabType;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void goBack() {
        // Unlike stopGame, this stops and drops the engine but leaves its view in the container
        // and posts no ViewRemoveTask.
        if (engine != null) {
            engine.game_engine_onStop();
            engine = null;
        }
    }

    @Override
    public void loadUrl(String url) {
    }


    @Override
    public void onEngineExit() {
        // Clearing loaded lets the next load call start a new engine.
        loaded = false;
        GameBillingManager.getInstance().unregisterReceiver(activity);
    }

    @Override
    public void onGameCrash(String s) {
        StatisticsReporter.reportEvent(false,
                "gkuwan_crash",
                "stype",
                "3");
    }

    @Override
    public void onJsError(String s, int i, String s2) {

    }

    public interface EgretViewCallBack {
        void onGameStateChange(boolean pause);
    }
}
