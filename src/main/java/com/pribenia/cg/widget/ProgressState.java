/*
 * Stages of the simulated load progress, advanced by KProgressBar's animation end handler.
 */
package com.pribenia.cg.widget;

enum ProgressState{
	Init, Going, Grading, Waiting, Completed
}
