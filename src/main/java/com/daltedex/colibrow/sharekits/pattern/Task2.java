/*
 * Single-method task contract: run does the work, with no input and no return value.
 */
package com.daltedex.colibrow.sharekits.pattern;

/**
 * Common task
 */

public interface Task2 {
    void run();
}
