/*
 * Buffers each non-null object passed to enqueue in a FIFO queue. A background ConsumerThread,
 * started on demand, drains the queue into the callback. The queue's monitor guards both the queue
 * and the consumerThread field.
 */
package com.cm.kinfoc.base;

import java.util.LinkedList;
import java.util.Queue;

public class AsyncConsumerTask {
	public interface ConsumerCallback {
		void consume(Object data);
	}

	Thread consumerThread = null;
	final Queue queue = new LinkedList();
	final int waitTimeMs;
	final ConsumerCallback callback;

	AsyncConsumerTask(AsyncConsumerTaskBuilder builder) {
		waitTimeMs = builder.waitTimeMs;
		callback = builder.callback;
	}
	
	private void startConsumer() {
		consumerThread = new ConsumerThread(this);
		consumerThread.start();
	}
	
	public void enqueue(Object obj) {
		if(obj == null) return;
		synchronized(queue) {
			queue.offer(obj);
			// A thread starts only when none is running; the consumer clears this field itself
			// when it exits after an idle wait.
			if(consumerThread == null) startConsumer();
			queue.notify();
		}
	}
}
