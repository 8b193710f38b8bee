/*
 * Declares the event-recording surface as families of overloads, recordEvent through recordEvent8.
 * Each takes an event key as a String or an int, optionally followed by a scalar value, a sub-key
 * plus a value, or a map. The families offer different subsets. recordEvent has every form, and
 * recordEvent2 drops the sub-key forms. recordEvent3 keeps the bare, key-only, String-value and
 * map forms, recordEvent4 keeps the bare, key-only and map forms, and recordEvent5 to recordEvent8
 * are keyed by int apart from one String-plus-map form.
 */
package com.daltedex.business.func.noah.usage;

import java.util.Map;

public interface UsageRecorder {
    void recordEvent();
    void recordEvent(String eventKey);
    void recordEvent(String eventKey, String value);
    void recordEvent(String eventKey, int value);
    void recordEvent(String eventKey, float value);
    void recordEvent(String eventKey, long value);
    void recordEvent(String eventKey, double value);
    void recordEvent(String eventKey, boolean value);
    void recordEvent(String eventKey, Map map);
    /**
     * The three-argument forms put a sub-key between the event key and the value. Only the
     * recordEvent family has them.
     */
    void recordEvent(String eventKey, String subEventKey, String value);
    void recordEvent(String eventKey, String subEventKey, int value);
    void recordEvent(String eventKey, String subEventKey, float value);
    void recordEvent(String eventKey, String subEventKey, long value);
    void recordEvent(String eventKey, String subEventKey, double value);
    void recordEvent(String eventKey, String subEventKey, boolean value);
    void recordEvent(String eventKey, String subEventKey, Map map);
    /**
     * Every family, recordEvent through recordEvent8, has both an int-key form and an
     * int-key-plus-map form.
     */
    void recordEvent(int eventKey);
    void recordEvent(int eventKey, Map map);
    void recordEvent2();
    void recordEvent2(String eventKey);
    void recordEvent2(String eventKey, String value);
    void recordEvent2(String eventKey, int value);
    void recordEvent2(String eventKey, float value);
    void recordEvent2(String eventKey, long value);
    void recordEvent2(String eventKey, double value);
    void recordEvent2(String eventKey, boolean value);
    void recordEvent2(String eventKey, Map map);
    void recordEvent2(int eventKey);
    void recordEvent2(int eventKey, Map map);
    void recordEvent3();
    void recordEvent3(String eventKey);
    void recordEvent3(String eventKey, String value);
    void recordEvent3(String eventKey, Map map);
    void recordEvent3(int eventKey);
    void recordEvent3(int eventKey, Map map);
    void recordEvent4();
    void recordEvent4(String eventKey);
    void recordEvent4(String eventKey, Map map);
    void recordEvent4(int eventKey);
    void recordEvent4(int eventKey, Map map);
    /**
     * recordEvent5 is the last family that accepts a String key, and only together with a map.
     */
    void recordEvent5(String eventKey, Map map);
    void recordEvent5(int eventKey);
    void recordEvent5(int eventKey, Map map);
    void recordEvent6(int eventKey);
    void recordEvent6(int eventKey, Map map);
    void recordEvent7(int eventKey);
    void recordEvent7(int eventKey, Map map);
    void recordEvent8(int eventKey);
    void recordEvent8(int eventKey, Map map);

}
