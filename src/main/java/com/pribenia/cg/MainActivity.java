/*
 * Hosts the single screen and hands its lifecycle callbacks and back and menu keys to
 * MainController. A URL arrives in the "url" extra, both when the activity is created and on each
 * new intent. Each delivery logs an invoke event and then passes the URL to the controller. A
 * missing URL is passed on as null.
 */
package com.pribenia.cg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.pribenia.cg.manager.stats.StatisticsReporter;
import com.gameengine.cm.R;

import org.egret.egretframeworknative.engine.IGameEngineListener;

public class MainActivity extends Activity implements IGameEngineListener {

    private MainController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A null url makes MainController load its default game-center page.
        String url = null;
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url");
        } else {
            Log.e("egret", "bundle is null!");
        }
        Log.e("egret", "url is :" + url);
        StatisticsReporter.reportEvent(false, "gkuwan_invoke", "stype", "1", "appname", "");
        controller = new MainController(this, findViewById(R.id.main_view));
        controller.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // The controller is torn down before the platform's own teardown runs.
        controller.destroy();
        super.onDestroy();
    }

    @Override
    public void onEngineExit() {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The controller gets the key first, and the default handling runs only when the
        // controller does not consume it.
        return controller.handleKey(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // With no extras, nothing is loaded and the current tab stays as it is.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String url = bundle.getString("url");
            Log.e("egret", "url is :" + url);
            StatisticsReporter.reportEvent(false, "gkuwan_invoke", "stype", "1", "appname", "");
            controller.loadUrl(url);
        } else {
            Log.e("egret", "bundle is null!");
        }
    }

    @Override
    protected void onPause() {
        controller.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        controller.resume();
        super.onResume();
    }
}
