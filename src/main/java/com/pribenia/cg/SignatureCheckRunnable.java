/*
 * Runs after the delay that MainController schedules at construction. It gets the
 * SignatureCheckManager from ManagerHub, hands it the controller and starts the check.
 */
package com.pribenia.cg;

import com.pribenia.cg.manager.ManagerHub;
import com.pribenia.cg.manager.signature.SignatureCheckManager;

class SignatureCheckRunnable implements Runnable {
    final MainController controller;

    SignatureCheckRunnable(MainController mainController) {
        controller = mainController;
    }

    public void run() {
        SignatureCheckManager sm = (SignatureCheckManager) ManagerHub.getInstance()
                .getManager(SignatureCheckManager.class);
        sm.setController(controller);
        sm.checkSignature();
    }
}
