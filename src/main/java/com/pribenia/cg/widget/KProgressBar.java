/*
 * Simulates page-load progress from load callbacks instead of mirroring the reported values. A
 * start runs from 0 to 850 in one second, then from 850 to 950 over three seconds with the
 * optional sweep, then waits. A report of 100 animates from the current value to 1000 and then
 * hides the bar with a fade. The state field records which leg is running so onAnimationEnd can
 * chain the next one, and each new leg first releases the previous animator.
 */
package com.pribenia.cg.widget;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;

import com.pribenia.cg.view.helper.IStateChangedListener;

public class KProgressBar extends KDefaultProgressBar implements
		Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener,IStateChangedListener {
	
	private ValueAnimator animator;
	private ProgressState state=ProgressState.Init;
	private static int goingTarget=850;
	private static int gradingTarget=950;
	private static int completeProgress=1000;
	private int currentProgress;
	private static long goingDuration=1000;
	private static long gradingDuration=3000;
	private static long completeDuration=400;
	private int fromProgress;
	private int toProgress;
	
	public KProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Shrinks a duration to the share of the leg still to cover: completing from 900 to 1000 with
	 * 400 ms gives 400*100/1000=40 ms.
	 */
	private long scaleDuration(long d){
		return d*(toProgress-fromProgress)/toProgress;
	}
	
	private void startProgress(int p){
		show();
		release();
		// A starting value of 1000 or more jumps straight to Completed with a full bar and no
		// animation.
		if(p<completeProgress){
			fromProgress=0;
			toProgress=goingTarget;
			currentProgress=fromProgress;
			setProgress(currentProgress);
			animateProgress(scaleDuration(goingDuration),new AccelerateDecelerateInterpolator());
			state=ProgressState.Going;
		}else{
			state=ProgressState.Completed;
			setProgress(completeProgress);
		}
	}
	
	private void animateProgress(long duration,TimeInterpolator interpolator) {
		animator=ValueAnimator.ofFloat(0.0f, 1.0f);
		animator.setDuration(duration);
		animator.addListener(this);
		animator.addUpdateListener(this);
		animator.setInterpolator(interpolator);
		animator.start();
	}

	private void complete(boolean now){
		state=ProgressState.Completed;
		if(now){
			hide();
		}else{
			show();
			release();
			fromProgress=currentProgress;
			toProgress=completeProgress;
			state=ProgressState.Completed;
			setProgress(currentProgress);
			animateProgress(scaleDuration(completeDuration),new AccelerateInterpolator());
		}
	}

	private boolean onProgressReached(int p_progress) {
		boolean completed=true;
		// Only exactly 100 counts as finished. A bar already in Completed is not animated again,
		// but true is still returned so onProgressStart does not begin a new run.
		if(p_progress==100){
			if(state!=ProgressState.Completed)
				complete(false);
		}else completed=false;
		return completed;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Clears the finished animator before the next leg creates its own.
		release();
		if(state==ProgressState.Going){
			fromProgress=goingTarget;
			toProgress=gradingTarget;
			currentProgress=fromProgress;
			// Scales the sweep against 1000 so it lines up with these larger progress values.
			setSpecialMaxProgress(completeProgress);
			if(isKIndeterminate())
				startIndeterminate();
			setProgress(currentProgress);
			animateProgress(gradingDuration,new AccelerateDecelerateInterpolator());
			state=ProgressState.Grading;
		}else if(state==ProgressState.Grading){
			state=ProgressState.Waiting;
		}else if(state==ProgressState.Completed){
			hide();
		}
			
	}

	private void release(){
		if(animator!=null){
			// Listeners are removed before cancel, so cancelling a leg does not deliver
			// onAnimationEnd and trigger the next state change.
			animator.removeListener(this);
			animator.removeUpdateListener(this);
			animator.cancel();
			animator=null;
		}
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
		
	}

	@Override
	public void onAnimationStart(Animator animation) {
		
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float value=(Float)animation.getAnimatedValue();
		// Interpolates within the current leg; for example, fraction 0.5 of the 850→950 leg sets
		// 900.
		currentProgress=(int) (fromProgress+value*(toProgress-fromProgress));
		setProgress(currentProgress);
	}

	@Override
	public void onTitleReceived(String title) {}

	@Override
	public void onFavIconReceived(Bitmap favicon) {}

	@Override
	public void onProgressStart(int newProgress) {
		if(!onProgressReached(newProgress)){
			startProgress(newProgress);
		}
	}

	@Override
	public void onProgressChanged(int newProgress) {
		onProgressReached(newProgress);
	}

	/**
	 * Tracks the last requested visibility, so repeated show or hide calls do not restart the fade
	 * or reset progress.
	 */
	private boolean visible=false;
	
	private void show(){
		if(!visible){
			visible=true;
			setVisibilityAnimated(View.VISIBLE,false);
		}
	}
	
	private void hide(){
		if(visible){
			visible=false;
			setVisibilityAnimated(View.INVISIBLE,true);
		}
	}
}
