/*
 * Kinds of page stay; full-screen pages are the only kind listed.
 */
package com.daltedex.matrix.tracer.data;

public enum PageSubType {
    FULL_SCREEN_PAGE
}
