/*
 * Owns one ValueAnimator shared by two modes, plus the update and state listeners that act on the
 * bar. startMode records the mode before it reconfigures and starts the animator, so the listeners
 * read the mode that is running. That is either an endless one-second 0→1 sweep or a single 100 ms
 * 1→0 fade.
 */
package com.pribenia.cg.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

class ProgressAnimatorController implements IAnimatorController{
	
	private Animator.AnimatorListener animatorListener;
	private ValueAnimator.AnimatorUpdateListener updateListener;
	private ValueAnimator animator;
	final KDefaultProgressBar bar;
	ProgressMode mode;
	
	ProgressAnimatorController(KDefaultProgressBar p_bar){
		bar=p_bar;
	}

	@Override
	public void createAnimator(){
		animator=ValueAnimator.ofFloat(0.0f, 1.0f);
		updateListener=new AnimatorUpdateHandler(this);
		animatorListener=new AnimatorStateListener(this);
		animator.addListener(animatorListener);
		animator.addUpdateListener(updateListener);
	}

	@Override
	public void release() {
		animator.removeAllListeners();
		animator.removeAllUpdateListeners();
		animator=null;
		animatorListener=null;
		updateListener=null;
	}

	@Override
	public void startMode(ProgressMode mode) {
		this.mode=mode;
		switch(mode){
		case KIndeterminate:
			animator.setFloatValues(0.0f, 1.0f);
			animator.setDuration(KDefaultProgressBar.indeterminateDuration);
			animator.setRepeatMode(ValueAnimator.RESTART);
			// Repeats forever, so the sweep ends only through cancel.
			animator.setRepeatCount(ValueAnimator.INFINITE);
			animator.setInterpolator(new LinearInterpolator());
			break;
		case Dismiss:
			animator.setFloatValues(1.0f, 0.0f);
			animator.setDuration(KDefaultProgressBar.dismissDuration);
			animator.setRepeatCount(0);
			animator.setInterpolator(new LinearInterpolator());
			break;
		}
		animator.start();
	}

	@Override
	public void cancel() {
		// mode stays null until the first startMode, and animator is null after release, so cancel
		// does nothing in either case.
		if(animator!=null&&mode!=null){
			animator.cancel();
		}
	}

	@Override
	public ProgressMode getMode() {
		return mode;
	}
	
}
