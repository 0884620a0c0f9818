package com.pribenia.cg.manager.signature;

import com.pribenia.cg.MainController;
import com.pribenia.cg.manager.IManager;

public interface SignatureCheckManager extends IManager{
	
	/**
	 * Must be called before checkSignature, which reads the context from this controller.
	 */
	void setController(MainController controller);
	/**
	 * check if the signature of the app is changed.
	 */
	void checkSignature();
	
}
