/*
 * Checks that tasks waiting in a PriorityExecutor's queue are taken lowest priority first. Three
 * blocking tasks are submitted first so the next three must wait. Releasing only the first blocker
 * frees one thread, which then runs the waiting tasks one after another. They must come out as 1,
 * 3, 5 although they were submitted as 5, 1, 3.
 */
package com.daltedex.lamech.common.executor;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

public class PriorityExecutorTest {

    @Test
    public void waitingTasksRunLowestPriorityFirst() throws Exception {
        PriorityExecutor executor = new PriorityExecutor();
        CountDownLatch first = new CountDownLatch(1);
        CountDownLatch others = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(3);
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < 3; i++) { // occupy the three threads; the first is freed alone
            CountDownLatch gate = i == 0 ? first : others;
            executor.submit(new PriorityRunnable(0) {
                @Override
                public void run() {
                    try {
                        gate.await();
                    } catch (InterruptedException ignored) {
                    }
                }
            });
        }
        for (int priority : new int[] {5, 1, 3}) {
            executor.submit(new PriorityRunnable(priority) {
                @Override
                public void run() {
                    order.add(priority);
                    done.countDown();
                }
            });
        }
        first.countDown();
        done.await(5, TimeUnit.SECONDS);
        // The other blockers are released only after the waiting tasks have run, so they never
        // take one of them; shutdown then lets the threads end.
        others.countDown();
        executor.shutdown();
        assertEquals("[1, 3, 5]", order.toString());
    }
}
