// Stand-in for the Egret engine's runtime: only what the game code deployment calls.
package org.egret.egretframeworknative;

public class EgretRuntime {
    private boolean gameCodeReady;

    /** Told once the game code is in place; the engine then starts the game. */
    public void onGameCodeReady() {
        // Only the flag is set here; this stub starts no game.
        gameCodeReady = true;
    }

    public boolean isGameCodeReady() {
        return gameCodeReady;
    }

    /** The engine's unzip settings; the stand-in's ZipExtractor needs none. */
    public Object getUnzipConfig() {
        return null;
    }
}
