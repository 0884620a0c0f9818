/*
 * Reacts to the start and end of the controller's shared animator, based on the controller's
 * current mode. It raises the bar's animating flag while the indeterminate sweep runs. It finishes
 * a dismiss by making the bar invisible and restoring full opacity.
 */
package com.pribenia.cg.widget;

import android.animation.Animator;
import android.view.View;

class AnimatorStateListener implements Animator.AnimatorListener{
	final ProgressAnimatorController controller;
	
	public AnimatorStateListener(ProgressAnimatorController p_controller){
		controller=p_controller;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		switch(controller.mode){
		case KIndeterminate:
			controller.bar.animating=false;
			break;
		case Dismiss:
			controller.bar.setVisibility(View.INVISIBLE);
			controller.bar.setAlpha(1.0f);
			break;
		}
	}
	
	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
		switch(controller.mode){
		case KIndeterminate:
			controller.bar.animating=true;
			break;
		}
	}
}
