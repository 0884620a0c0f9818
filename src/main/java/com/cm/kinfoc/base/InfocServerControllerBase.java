/*
 * Holds a replaceable process-wide controller that subclasses fill in to serve requestData calls.
 * getInstance returns null until setInstance has been called.
 */
package com.cm.kinfoc.base;

public abstract class InfocServerControllerBase {
	public interface IResultCallback {
	}

	private static InfocServerControllerBase instance = null;
	protected AsyncConsumerTask consumerTask = null;

	public static InfocServerControllerBase getInstance() {
		if(instance == null) return null;
		return instance;
	}
	
	public static void setInstance(InfocServerControllerBase controller) {
		instance = controller;
	}

	public abstract void requestData(IResultCallback callback);
}
