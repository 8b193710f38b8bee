package com.daltedex.colibrow.sharekits.pattern;

/**
 * Common type class
 */

public class Placeholder {
}
