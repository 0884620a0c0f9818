// Stand-in for the Egret engine's plug-in interface (the engine calls it with the activity's life cycle).
package org.egret.egretframeworknative;

import android.content.Context;

public interface RuntimePlugin {
    void onCreate(Context context);

    void onResume();

    void onPause();

    void onDestory();
}
