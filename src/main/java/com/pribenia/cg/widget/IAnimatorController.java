/*
 * Operations a progress bar uses to drive its mode animation; createAnimator must run before
 * startMode, because startMode uses the animator it builds.
 */
package com.pribenia.cg.widget;

interface IAnimatorController{
	public void createAnimator();
	public void release();
	public void startMode(ProgressMode mode);
	public void cancel();

	public ProgressMode getMode();
}
