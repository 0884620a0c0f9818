// Stand-in for the Egret engine's native file helper: hands out the assets of the context the engine started with.
package org.egret.egretframeworknative.egretjni;

import android.content.res.AssetManager;

public class FileTool {
    private static AssetManager assetManager;

    public static void setAssetManager(AssetManager manager) {
        assetManager = manager;
    }

    public static AssetManager getAssetManager() {
        return assetManager;
    }
}
