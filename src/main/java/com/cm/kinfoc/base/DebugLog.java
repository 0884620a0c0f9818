/*
 * One shared logger that checks KinfocConfig.debug on every call, so changing the switch takes
 * effect immediately.
 */
package com.cm.kinfoc.base;

import android.util.Log;

import com.cm.kinfoc.KinfocConfig;

/**
 * Writes to the log only while KinfocConfig.debug is set.
 */
public class DebugLog {
	private static final DebugLog instance = new DebugLog();

	public static DebugLog getInstance() {
		return instance;
	}

	public void log(String msg) {
		if (KinfocConfig.debug) {
			Log.d("kinfoc", msg);
		}
	}
}
