package com.daltedex.lamech.common.executor;

/**
 * A task for PriorityExecutor; a lower priority value runs earlier.
 */
public abstract class PriorityRunnable implements Runnable {

    /**
     * Set once in the constructor; lower values run earlier.
     */
    final int priority;

    public PriorityRunnable(int priority) {
        this.priority = priority;
    }
}
