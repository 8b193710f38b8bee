/*
 * Only a thread factory is held here. Its counter belongs to each factory instance and is atomic,
 * so threads one pool creates at the same moment still get distinct numbers.
 */
package com.daltedex.lamech.common.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorManager {

    /**
     * Names the pool threads lamech-executor-1, -2, ...
     */
    static class DefaultThreadFactory implements ThreadFactory {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "lamech-executor-" + count.incrementAndGet());
        }
    }
}
