/*
 * Checks that SerializedObserver lets one thread deliver at a time: signals another thread sends
 * mid-delivery are queued and drained in order by the thread already delivering, and nothing
 * passes after a terminal signal. It also checks that a second onSubscribe or onError goes to the
 * current thread's uncaught exception handler instead of downstream. Recorder blocks inside its
 * first onNext until released, which holds the first thread in delivery.
 */
package com.elnera.mobile.admin.serialized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.serialized.SerializedObserver;
import disposable.Disposable;
import errors.UndeliveredErrorException;
import reactive.Observer;

@RunWith(RobolectricTestRunner.class)
public class SerializedObserverTest {

    /** Records each signal with the thread that delivered it; the first item waits for release. */
    static class Recorder implements Observer<Object> {
        final List<String> signals = new ArrayList<>();
        final CountDownLatch delivering = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);

        @Override
        public void onSubscribe(Disposable d) {
            signals.add("subscribed");
        }

        @Override
        public void onNext(Object item) {
            signals.add(item + "@" + Thread.currentThread().getName());
            // Only the first item blocks, waiting at most 5 seconds for release; later items pass
            // straight through.
            if (delivering.getCount() > 0) {
                delivering.countDown();
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            signals.add("error " + e.getMessage());
        }

        @Override
        public void onComplete() {
            signals.add("complete@" + Thread.currentThread().getName());
        }
    }

    @Test
    public void signalsFromASecondThreadAreQueuedAndDeliveredInOrderByTheFirst() throws Exception {
        Recorder downstream = new Recorder();
        SerializedObserver<Object> observer = new SerializedObserver<>(downstream);
        Thread first = new Thread(() -> observer.onNext(1), "first");
        first.start();
        // Waits until the first thread is inside onNext, so the second thread's signals arrive
        // mid-delivery.
        assertTrue(downstream.delivering.await(5, TimeUnit.SECONDS));

        Thread second = new Thread(() -> {
            for (int i = 2; i <= 6; i++) observer.onNext(i);
            observer.onComplete();
            // Sent after onComplete, so it must be dropped.
            observer.onNext(7);
        }, "second");
        second.start();
        // The second thread finishes without blocking because its signals were queued, not
        // delivered, as the next assert shows.
        second.join(5000);
        assertEquals(Arrays.asList("1@first"), downstream.signals);

        downstream.release.countDown();
        first.join(5000);
        // After release the first thread drains the queue itself, so every signal is tagged @first
        // and 7 never appears.
        assertEquals(Arrays.asList("1@first", "2@first", "3@first", "4@first", "5@first", "6@first",
                "complete@first"), downstream.signals);
    }

    @Test
    public void aSecondErrorOrSubscriptionIsReportedThroughRxPlugins() {
        List<Throwable> reported = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> reported.add(e));
        try {
            Recorder downstream = new Recorder();
            // Counting the latch down first keeps onNext from blocking in this single-thread test.
            downstream.delivering.countDown();
            SerializedObserver<Object> observer = new SerializedObserver<>(downstream);
            boolean[] disposed = new boolean[2];
            // The second onSubscribe has its Disposable disposed at once and is reported as an
            // IllegalStateException, while the first stays live.
            observer.onSubscribe(() -> disposed[0] = true);
            observer.onSubscribe(() -> disposed[1] = true);
            observer.onNext("a");
            observer.onError(new Exception("first"));
            Exception second = new Exception("second");
            // A second error is not delivered; it reaches the handler wrapped in
            // UndeliveredErrorException.
            observer.onError(second);
            observer.onNext("b");

            assertEquals(Arrays.asList("subscribed", "a@" + Thread.currentThread().getName(), "error first"),
                    downstream.signals);
            assertTrue(disposed[1] && !disposed[0]);
            assertEquals(2, reported.size());
            assertTrue(reported.get(0) instanceof IllegalStateException);
            assertTrue(reported.get(1) instanceof UndeliveredErrorException);
            assertSame(second, reported.get(1).getCause());
        } finally {
            // Restores the handler so later code on this thread is not affected.
            Thread.currentThread().setUncaughtExceptionHandler(previous);
        }
    }
}
