/*
 * Reads the running package's signature digest as hex through the controller's Context and hashes
 * it for comparison with a stored constant. Its init and release methods do nothing.
 */
package com.pribenia.cg.manager.signature;

import android.content.Context;

import com.pribenia.cg.MainController;
import com.pribenia.cg.util.Constants;
import com.pribenia.cg.util.DeviceUtils;

public class SignatureCheckManagerImpl implements SignatureCheckManager {

	private MainController controller = null;
	@Override
	public void init() {

	}

	@Override
	public void setController(MainController controller) {
		this.controller = controller;

	}

	@Override
	public void release() {

	}

	@Override
	public void checkSignature() {
		// setController must run before this, because controller starts as null.
		Context context = controller.getContext();
		String hex = DeviceUtils.getSignatureDigestHex(context, context.getPackageName());
		if(Constants.SIGNATURE_HASH == DeviceUtils.hashString(hex)){

		}
		else{

		}
	}

}
