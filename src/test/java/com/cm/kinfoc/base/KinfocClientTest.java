/*
 * Tests the stats client's background consumer and its URL-connection sender. results collects
 * each sender callback as text in arrival order, in a copy-on-write list because callbacks may run
 * on other threads.
 */
package com.cm.kinfoc.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.cm.kinfoc.HttpRequest;
import com.cm.kinfoc.IHttpSender;
import com.cm.kinfoc.KinfocConfig;
import com.gameengine.cm.AppTestCase;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KinfocClientTest extends AppTestCase {

    private final List<String> results = new CopyOnWriteArrayList<String>();
    private final IHttpSender.OnResultListener listener = new IHttpSender.OnResultListener() {
        @Override
        public void onSuccess(String data, HttpRequest request) {
            results.add("success " + data);
        }

        @Override
        public void onFailure(HttpRequest request) {
            results.add("failure");
        }
    };

    @Test
    public void consumerThreadEndsAfterItsIdleWaitAndALaterEnqueueStartsANewOne() throws Exception {
        final List<Thread> consumers = new CopyOnWriteArrayList<Thread>();
        // A 100 ms wait time makes the consumer thread give up soon after the queue empties.
        AsyncConsumerTask task = new AsyncConsumerTaskBuilder().setWaitTime(100)
                .setCallback(new AsyncConsumerTask.ConsumerCallback() {
                    @Override
                    public void consume(Object data) {
                        consumers.add(Thread.currentThread());
                    }
                }).build();
        task.enqueue("a");
        // consumerThread is read right after enqueue, so enqueue must have started the thread
        // before it returns.
        Thread first = task.consumerThread;
        first.join(5000);
        assertFalse(first.isAlive());
        // Once idle, the task clears its thread field, and that is what lets the next enqueue
        // start a fresh thread.
        assertNull(task.consumerThread);

        task.enqueue("b");
        task.consumerThread.join(5000);
        assertEquals(2, consumers.size());
        // Different threads for a and b show that the second enqueue started a new thread instead
        // of reusing the ended one.
        assertNotSame(consumers.get(0), consumers.get(1));
    }

    @Test
    public void senderWithNoServerTellsFailure() {
        // Nothing listens at that address, so the send fails, returns false and records only
        // onFailure.
        assertFalse(new UrlConnectionSender().sendRequest(new HttpRequest("t&a=1".getBytes()),
                "http://stats.example:81/stats/report", listener));
        assertEquals("[failure]", results.toString());
    }

    @Test
    public void replyWhoseCodeIsNotOneIsNoSuccess() {
        HttpRequest request = new HttpRequest(new byte[0]);
        // The reply carries no code 1, so sendRequest returns false and the request's upload
        // result keeps response code 0.
        assertFalse(new UrlConnectionSender().sendRequest(request, KinfocConfig.STATS_URL, listener));
        assertEquals("[failure]", results.toString());
        assertEquals(0, request.getUploadResult().response.code);
    }
}
