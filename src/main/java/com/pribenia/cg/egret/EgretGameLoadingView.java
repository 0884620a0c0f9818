/*
 * Supplies the view the engine shows while a game loads, inflated from a layout resource. It also
 * serves as the engine's game-zip update listener, which only logs success and progress and
 * ignores errors.
 */
package com.pribenia.cg.egret;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.gameengine.cm.R;

import org.egret.egretframeworknative.engine.IGameZipUpdateListener;

public class EgretGameLoadingView extends FrameLayout implements IGameZipUpdateListener {


    public EgretGameLoadingView(Context context) {
        super(context);

        // Inflating with this as the root adds the layout as a child of this frame.
        LayoutInflater.from(context).inflate(R.layout.egret_game_loadingview, this);
    }

    @Override
    public void onGameZipUpdateSuccess() {
        Log.d("success","success");

    }

    @Override
    public void onGameZipUpdateProgress(float progress) {
        Log.d("progress",String.valueOf(progress));

    }

    @Override
    public void onGameZipUpdateError() {

    }
}
