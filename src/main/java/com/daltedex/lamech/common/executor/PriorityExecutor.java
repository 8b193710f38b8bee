/*
 * Runs submitted PriorityRunnable jobs on three fixed threads and orders the waiting jobs by
 * priority. submit wraps each job in a PriorityTask, whose compareTo lets the priority queue take
 * the lowest priority value first.
 */
package com.daltedex.lamech.common.executor;

import android.support.annotation.NonNull;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityExecutor extends ThreadPoolExecutor {

    private static final int POOL_SIZE = 3;

    PriorityExecutor() {
        super(POOL_SIZE, POOL_SIZE, 0, TimeUnit.MILLISECONDS,
              new PriorityBlockingQueue<Runnable>(), new ExecutorManager.DefaultThreadFactory());
    }

    /**
     * The argument must be a PriorityRunnable, or the cast throws. Only queued tasks are
     * reordered; while fewer than three threads exist, a new task starts at once.
     */
    @NonNull
    @Override
    public Future<?> submit(Runnable runnable) {
        final PriorityTask task = new PriorityTask((PriorityRunnable) runnable);
        execute(task);
        return task;
    }

    private final class PriorityTask extends FutureTask implements Comparable {
        private final PriorityRunnable runnable;

        // Compare the specified object with this task for order.
        @Override
        public int compareTo(@NonNull Object o) {
            return comparePriority((PriorityTask) o);
        }

        PriorityTask(PriorityRunnable runnable) {
            super(runnable, null);
            this.runnable = runnable;
        }

        /**
         * Sorts in ascending order: with priorities 2 and 5 waiting, 2 - 5 = -3, so the task with
         * priority 2 is taken first.
         */
        public int comparePriority(@NonNull PriorityTask other) {
            return this.runnable.priority - other.runnable.priority;
        }
    }
}
