/*
 * Progress bar that can also paint a bitmap sweeping across its filled part and can fade itself
 * out. Construction loads the bitmap and the screen width, then builds a
 * ProgressAnimatorController. That controller's listeners write animating, animatedFraction and
 * indeterminateX back into this view for onDraw to read. Detaching from the window releases the
 * controller and the bitmap, and the public entry points rebuild them on next use.
 */
package com.pribenia.cg.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.gameengine.cm.R;

public class KDefaultProgressBar extends ProgressBar{
	
	private Bitmap indeterminateBitmap;
	private boolean kIndeterminate=true;
	int screenWidth;
	float animatedFraction;
	int indeterminateX;
	private int padding;
	int progress;
	static int indeterminateDuration=1000;
	static int dismissDuration=100;
	int maxProgress;
	private static float paddingDp=0.2f;
	boolean animating=false;
	private Paint paint;

	private IAnimatorController animatorController;
	int bitmapWidth;

    public KDefaultProgressBar(Context context,AttributeSet attrs){
        super(context,attrs);
        init();
    }

	private int dpToPx(Context context,float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adds half a pixel before rounding, so 0.2dp at density 2 gives rint(0.9)=1, and at
		// density 3 gives rint(1.1)=1.
		return (int) Math.rint(dp * scale + 0.5f);	
	}

	private void release() {
		if(animatorController==null)
			return;
		animatorController.release();
		animatorController=null;
		indeterminateBitmap.recycle();
		indeterminateBitmap=null;
		paint=null;
	}

	private void init() {
		padding=dpToPx(getContext(),paddingDp);
		screenWidth=getScreenWidth();
		maxProgress=getMax();
		indeterminateBitmap=BitmapFactory.decodeResource(getResources(),R.drawable.kui_kprogressbar_kindeterminate_drawable);
		bitmapWidth=indeterminateBitmap.getWidth();
		animatorController=new ProgressAnimatorController(this);
		animatorController.createAnimator();
	}
	
	private int getScreenWidth() {
		WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);  
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	

	/**
	 * Only an animated hide goes through the Dismiss fade, which makes the bar invisible when it
	 * ends. Every other request stops any running animation, applies the visibility at once and
	 * resets progress to 0.
	 */
	public void setVisibilityAnimated(int visibility,boolean animated){
		if(animatorController==null)
			init();
		if(animated&&visibility==View.INVISIBLE)
			animatorController.startMode(ProgressMode.Dismiss);
		else{
		animatorController.cancel();
		setVisibility(visibility);
		setProgress(0);
		}
	}



	public boolean isKIndeterminate() {
		return kIndeterminate;
	}

	public void startIndeterminate() {
		if(animatorController==null)
			init();
		animatorController.startMode(ProgressMode.KIndeterminate);
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig){
		screenWidth=getScreenWidth();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDetachedFromWindow(){
		release();
		super.onDetachedFromWindow();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The sweep is painted only between the start and end of the indeterminate animation;
		// during a fade nothing extra is drawn.
		if(animatorController!=null&&animatorController.getMode()!=ProgressMode.Dismiss&&animating){
			canvas.save();
			if(paint==null)
				paint=new Paint();
			// Alpha follows -2.87x³+3.87x² of the sweep fraction, capped at 1: x=0.5 gives about
			// 0.61 (alpha 155), and x=1 gives 1 (alpha 255).
			paint.setAlpha((int)(Math.min(-2.87*Math.pow(animatedFraction,3)+3.87*Math.pow(animatedFraction,2),1)*255));
			// Clips to the filled width, scaled by maxProgress and inset vertically by padding, so
			// the bitmap shows only over the filled part.
			canvas.clipRect(0, padding,screenWidth*progress/maxProgress+1,getHeight()-padding);
			canvas.drawBitmap(indeterminateBitmap,indeterminateX-bitmapWidth,0,paint);
			canvas.restore();
		}
	}

	public void setKIndeterminate(boolean indeterminate) {
		kIndeterminate=indeterminate;
	}

	@RemotableViewMethod
	@Override
	public synchronized void setProgress(int value) {
		progress=value;
		super.setProgress(value);
	}

	/**
	 * Changes only the scale used for the sweep and the clip, not the ProgressBar's own maximum.
	 */
	public void setSpecialMaxProgress(int p) {
		maxProgress=p;
	}
	
}
