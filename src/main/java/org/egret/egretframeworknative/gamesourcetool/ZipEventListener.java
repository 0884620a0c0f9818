/*
 * Events a GameZipAdapter forwards: unzip success, steps, byte progress and cancel.
 */
package org.egret.egretframeworknative.gamesourcetool;

public interface ZipEventListener {
	public void onSuccess();
	public void onUnzipStep(String filename, String stepDesc);
	public void onByteProgress(long current, long total);
	public void onCancel();
}
