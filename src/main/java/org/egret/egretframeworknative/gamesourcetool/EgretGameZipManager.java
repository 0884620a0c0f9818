/*
 * Static entry points for pulling game code: the listener is stored and handed to GameCodePuller,
 * downloads go to GameCodePuller.startPull, and the game-start notice is forwarded.
 */
package org.egret.egretframeworknative.gamesourcetool;

public class EgretGameZipManager {
	private static EgretGameZipManager instance;
	private DefaultZipAdapter adapter;
	private static GameZipListener listener;

	/**
	 * Runs at most once per instance through the released flag, then shuts the adapter down and
	 * drops it.
	 */
	private void release() {
		if (released)
			return;
		released = true;
		if (null != adapter) {
			adapter.shutDown();
			adapter = null;
		}
	}

	public boolean released;

	public static void setListener(GameZipListener listener) {
		EgretGameZipManager.listener = listener;
		GameCodePuller.setListener(listener);
	}

	public static void doDownloadGameZip(String targetPath, String zipurl) {
		GameCodePuller.startPull(zipurl, targetPath);
	}

	protected static void onGameStart() {
		GameCodePuller.notifyGameStart();
	}

	public static void shoutDown() {
		if (null != instance) {
			instance.release();
		}

		instance = null;
	}

}
