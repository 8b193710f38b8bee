/*
 * Declares one method that takes an event name and a parameter map.
 */
package com.daltedex.tark.rainbow_usage;

import java.util.Map;

/**
 * A named-event reporter.
 */
public interface b {

    void a(String name, Map<String, Object> params);
}
