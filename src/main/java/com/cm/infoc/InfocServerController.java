/*
 * Keeps the inherited stats server controller as it is, except that requestData drops its callback
 * and never calls it.
 */
package com.cm.infoc;

import com.cm.kinfoc.base.InfocServerControllerBase;

public class InfocServerController extends InfocServerControllerBase {
	/**
	 * The stats server only takes events; it has no data to hand back.
	 */
	@Override
	public void requestData(IResultCallback callback) {
	}
}
