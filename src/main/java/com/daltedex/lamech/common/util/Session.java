package com.daltedex.lamech.common.util;

/**
 * The running process's session: one id, taken from the time the class is first used.
 */
public class Session {

    /**
     * Set when the class is first used, then fixed for the whole process.
     */
    private static final long ID = System.currentTimeMillis();

    public static long getId() {
        return ID;
    }
}
