/*
 * Base ZipStateListener that forwards unzip progress, steps and results to a ZipEventListener
 * until shutDown. shutDown sets closed and sends one onCancel, after which every later event is
 * dropped. A failed finish is reported as onCancel too.
 */
package org.egret.egretframeworknative.gamesourcetool;

import org.egret.egretframeworknative.EgretUtil;
import org.egret.egretframeworknative.ZipStateListener;

public abstract class GameZipAdapter implements ZipStateListener{

	private boolean closed;
	private ZipEventListener listener;
	
	public void setListener(ZipEventListener listener) {
		this.listener = listener;
	}

	public void shutDown() {
		EgretUtil.logInfo("EgretRuntimeLibrary","EgretRuntimeLibrary shutDown");
		closed = true;
		if(null != listener){
			listener.onCancel();
		}
	}
	
	@Override
	public void onProgress(long current, long total) {
		// Events arriving before setListener are lost, not queued.
		if(closed || null == listener)return;
		listener.onByteProgress(current, total);
	}

	@Override
	public void onStep(String filename, String stepDesc) {
		if(closed || null == listener)return;
		listener.onUnzipStep(filename, stepDesc);
	}
	@Override
	public void onFinish(String path, boolean isAssets, boolean isSuccess) {
		if(closed || null == listener)return;
		if(isSuccess){
			listener.onSuccess();
		}else{
			listener.onCancel();
		}
	}

}
