/*
 * Implements b by passing each event name and its parameter map unchanged to
 * bbase.usage().recordEvent3.
 */
package com.daltedex.business.func.noah.usage;

import com.daltedex.business.bbase;
import com.daltedex.tark.rainbow_usage.b;

import java.util.Map;

public class UsageReporter implements b {
    @Override
    public void a(String name, Map<String, Object> params) {
        bbase.usage().recordEvent3(name, params);
    }
}
