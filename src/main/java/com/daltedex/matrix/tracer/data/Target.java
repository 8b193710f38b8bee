package com.daltedex.matrix.tracer.data;

/**
 * How the last page of a flushed chain was left.
 */
public enum Target {
    /**
     * Sent by name in the target field, so renaming a constant changes the records.
     */
    CLOSE, PAUSE, PAGE_TRANSFOR
}
