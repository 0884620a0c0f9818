/*
 * Runs the drain loop for one AsyncConsumerTask. It takes items from the owner's queue while
 * holding the queue lock, but calls the callback outside the lock, so enqueue is not blocked while
 * an item is consumed.
 */
package com.cm.kinfoc.base;

class ConsumerThread extends Thread {
	final AsyncConsumerTask owner;

	ConsumerThread(AsyncConsumerTask task) {
		owner = task;
	}
	
	public void run() {
		Object data = null;
		while(true) {
			synchronized(owner.queue) {
				// the thread ends once the queue stays empty for the whole wait time
				if(owner.queue.isEmpty()) {
					try {
						owner.queue.wait(owner.waitTimeMs);
						if(owner.queue.isEmpty()) {
							// Clearing the field while still holding the lock lets the next
							// enqueue start a fresh thread.
							owner.consumerThread = null;
							return;
						}
					} catch (InterruptedException e) {
						owner.consumerThread = null;
						return;
					}
				}
				data = owner.queue.poll();
			}
			if(owner.callback != null) {
				owner.callback.consume(data);
			}
		}
	}
}
