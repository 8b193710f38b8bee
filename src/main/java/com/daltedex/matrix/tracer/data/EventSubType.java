/*
 * Sub-types written into session and page events by their enum names.
 */
package com.daltedex.matrix.tracer.data;

public enum EventSubType {
    SESSION_START, SESSION_RESTART, SESSION_PAUSE, SESSION_END, PAGE_SHOW, PAGE_HIDE
}
