/*
 * Collects the idle wait time (17000 ms by default) and the consumer callback, then passes itself
 * to the AsyncConsumerTask constructor, which copies both fields.
 */
package com.cm.kinfoc.base;

public class AsyncConsumerTaskBuilder {
	int waitTimeMs = 17000;
	AsyncConsumerTask.ConsumerCallback callback = null;
	
	public AsyncConsumerTask build() {
		return new AsyncConsumerTask(this);
	}
	
	public AsyncConsumerTaskBuilder setWaitTime(int time) {
		// Zero or negative values throw, so the consumer never calls wait(0), which would block
		// until notified.
		if(time > 0) {
			waitTimeMs = time;
		} else {
			throw new IllegalArgumentException("The wait time should be positive integer.");
		}
		return this;
	}
	
	public AsyncConsumerTaskBuilder setCallback(AsyncConsumerTask.ConsumerCallback callback) {
		this.callback = callback;
		return this;
	}
}
