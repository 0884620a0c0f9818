/*
 * Per-frame handler for the controller's animator. In dismiss mode it pins the bar at its
 * maxProgress value and fades alpha down with the animated value. In indeterminate mode it stores
 * the fraction, computes the sweep position and redraws. In either mode it stops the animator once
 * the bar is already invisible.
 */
package com.pribenia.cg.widget;

import android.animation.ValueAnimator;
import android.view.View;

class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener{
	
	final ProgressAnimatorController controller;
	
	public AnimatorUpdateHandler(ProgressAnimatorController p_controller){
		controller=p_controller;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		switch(controller.mode){
		case Dismiss:
			if(controller.bar.getVisibility()==View.INVISIBLE){
				controller.cancel();
			}else{
				controller.bar.setProgress(controller.bar.maxProgress);
				float value=(Float)animation.getAnimatedValue();
				controller.bar.setAlpha(value);
			}
            break;
		case KIndeterminate:
			if(controller.bar.getVisibility()==View.INVISIBLE){
				controller.cancel();
			}else{
				float value2 = (Float)animation.getAnimatedValue();
		        controller.bar.animatedFraction=value2;
		        // Uses integer math: with bitmapWidth 200, screenWidth 1080, progress 850 and
		        // maxProgress 1000, the span is 200+918=1118, so a fraction of 0.5 gives 559.
		        controller.bar.indeterminateX=(int)(value2*(controller.bar.bitmapWidth+controller.bar.screenWidth*controller.bar.progress/controller.bar.maxProgress));
		        controller.bar.invalidate();
			}
        	break;
		}
	}

}
