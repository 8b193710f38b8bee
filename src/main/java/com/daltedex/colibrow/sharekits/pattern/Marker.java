package com.daltedex.colibrow.sharekits.pattern;

/**
 * Common marker interface
 */

public interface Marker {
}
