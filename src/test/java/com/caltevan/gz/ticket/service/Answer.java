/*
 * Bridges the asynchronous request callbacks to the test thread. onResult records the outcome and
 * releases a one-shot latch, and await() waits for it, then checks that exactly one callback came.
 */
package com.caltevan.gz.ticket.service;

import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A callback the test waits on (callbacks come on a pool thread).
 */
class Answer<T> implements RequestCallBack<T> {

    private final CountDownLatch latch = new CountDownLatch(1);
    volatile T result;
    /**
     * -1 means no callback has arrived yet.
     */
    volatile int status = -1;
    volatile String message;
    volatile int calls;

    @Override
    public void onResult(T result, int statusCode, String message) {
        this.result = result;
        this.status = statusCode;
        this.message = message;
        calls++;
        latch.countDown();
    }

    Answer<T> await() throws InterruptedException {
        assertTrue("no callback", latch.await(15, TimeUnit.SECONDS));
        // The short pause gives a duplicate callback time to land before the count is checked.
        Thread.sleep(50);
        assertEquals("callback count", 1, calls);
        return this;
    }
}
