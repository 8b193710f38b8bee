/*
 * Funnels every record, recordEvent and ad-space call into the private put. put logs the key and
 * value and forwards them to the collector when one is set. Map values reach recordMap as a copy,
 * other values reach recordString as text. The a/b/d/g/h, prepareAd/releaseAd/recordShow and
 * recordEvent2 to recordEvent8 forms only forward to the main forms. setEnabled switches
 * recording, and flush asks the collector to start sending.
 */
package com.daltedex.business.func.noah.usage;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The one usage recorder behind bbase.usage(), u(), getUsage() and getUsageRecorder(). Each event
 * is written to the app's log at once (tag "Usage") and, once the app has started the collector,
 * handed to UsageDataCollector; the per-ad-space forms carry the id as "adspace".
 */
public class UsageRecorderImpl implements UsageRecorder {
    /**
     * Log tag for every event line; put writes at info level.
     */
    private static final String TAG = "Usage";

    /**
     * Starts true, so events are recorded until setEnabled(false). Being volatile, a change made
     * on one thread is seen by recording threads without locking.
     */
    private volatile boolean enabled = true;
    /**
     * Null until setCollector runs; until then events reach only the log.
     */
    private volatile UsageDataCollector collector;

    /**
     * The collector that records and uploads the events, set by the app's start.
     */
    public void setCollector(UsageDataCollector collector) {
        this.collector = collector;
    }

    /**
     * Turns recording off while the user does not allow usage collection.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * While disabled this does nothing, not even logging. Otherwise it logs "key value" and hands
     * the event to the collector if one is set. A Map is copied into a new HashMap and sent
     * through recordMap. Any other value goes through recordString as String.valueOf text, e.g.
     * 3.5f becomes "3.5" and true becomes "true".
     */
    private void put(String key, Object value) {
        if (enabled) {
            Log.i(TAG, key + " " + value);
            // Read once into a local, so a setCollector call from another thread between the null
            // check and the call can't swap the reference under it.
            UsageDataCollector sink = collector;
            if (sink != null) {
                if (value instanceof Map) {
                    // The copy is shallow: later changes to the caller's map don't alter what was
                    // handed over, but the values themselves are shared.
                    sink.recordMap(key, new HashMap<>((Map<?, ?>) value));
                } else {
                    // A null value stays null rather than becoming the text "null", though the log
                    // line above prints "null".
                    sink.recordString(key, value != null ? String.valueOf(value) : null);
                }
            }
        }
    }

    /**
     * Builds a new map from extras (null means none), then sets "adspace" last, so it replaces any
     * "adspace" key in extras. Example: stage "click", adSpace 7 and extras {from=home} record the
     * key "/B/material_click" with {from=home, adspace=7}.
     */
    private void putAdSpace(String stage, int adSpace, Map<String, ?> extras) {
        Map<String, Object> map = new HashMap<>();
        if (extras != null) {
            map.putAll(extras);
        }
        map.put("adspace", adSpace);
        put("/B/material_" + stage, map);
    }

    // record(...) and its short name a(...)

    public void record(String key) {
        // Records the key alone, with a null value.
        put(key, null);
    }

    public void record(String key, String value) {
        put(key, value);
    }

    public void record(String key, int value) {
        put(key, value);
    }

    public void record(String key, long value) {
        put(key, value);
    }

    public void record(String key, float value) {
        put(key, value);
    }

    public void record(String key, double value) {
        put(key, value);
    }

    public void record(String key, boolean value) {
        put(key, value);
    }

    public void record(String key, Map<String, ?> map) {
        put(key, map);
    }

    /**
     * The a(...) overloads with a String key forward to the record(...) with the same parameters.
     */
    public void a(String key) {
        record(key);
    }

    public void a(String key, String value) {
        record(key, value);
    }

    public void a(String key, int value) {
        record(key, value);
    }

    public void a(String key, long value) {
        record(key, value);
    }

    public void a(String key, float value) {
        record(key, value);
    }

    public void a(String key, double value) {
        record(key, value);
    }

    public void a(String key, boolean value) {
        record(key, value);
    }

    public void a(String key, Map<String, ?> map) {
        record(key, map);
    }

    /**
     * recordData, recordValue and recordMap go straight to put, the same as record with those
     * parameters.
     */
    public void recordData(String key, String value) {
        put(key, value);
    }

    public void recordData(String key, Map<String, ?> map) {
        put(key, map);
    }

    public void recordValue(String key, String value) {
        put(key, value);
    }

    public void recordMap(String key, Map<String, ?> map) {
        put(key, map);
    }

    /**
     * Uploads the recorded events now.
     */
    public void flush() {
        // Does nothing when no collector is set; otherwise it asks the collector to send, since no
        // queue is kept here.
        UsageDataCollector sink = collector;
        if (sink != null) {
            sink.enableUsageSending();
        }
    }

    // Per ad space: should show (attempt), can show (token ok), request, shown, click, close.

    public void recordShouldShow(int adSpace, Map<String, ?> extras) {
        // Stage "should_show"; extras may be null.
        putAdSpace("should_show", adSpace, extras);
    }

    public void recordCanShow(int adSpace, Map<String, ?> extras) {
        putAdSpace("can_show", adSpace, extras);
    }

    /**
     * The forms that take only adSpace pass null extras, so the map holds just "adspace".
     */
    public void recordRequest(int adSpace) {
        putAdSpace("request", adSpace, null);
    }

    public void recordShown(int adSpace) {
        putAdSpace("shown", adSpace, null);
    }

    public void recordShown(int adSpace, Map<String, ?> extras) {
        putAdSpace("shown", adSpace, extras);
    }

    public void recordClick(int adSpace) {
        putAdSpace("click", adSpace, null);
    }

    public void recordClick(int adSpace, Map<String, ?> extras) {
        putAdSpace("click", adSpace, extras);
    }

    public void recordClose(int adSpace, Map<String, ?> extras) {
        putAdSpace("close", adSpace, extras);
    }

    /**
     * prepareAd, releaseAd and recordShow map to should_show, can_show and shown, with no extras.
     */
    public void prepareAd(int adSpace) {
        recordShouldShow(adSpace, null);
    }

    public void releaseAd(int adSpace) {
        recordCanShow(adSpace, null);
    }

    public void recordShow(int adSpace) {
        recordShown(adSpace);
    }

    /**
     * Short names: a is should_show, b is can_show, d is shown, g is click and h is close, each
     * with no extras.
     */
    public void a(int adSpace) {
        recordShouldShow(adSpace, null);
    }

    public void b(int adSpace) {
        recordCanShow(adSpace, null);
    }

    public void d(int adSpace) {
        recordShown(adSpace);
    }

    public void g(int adSpace) {
        recordClick(adSpace);
    }

    public void h(int adSpace) {
        recordClose(adSpace, null);
    }

    // UsageRecorder: every channel goes to the same log.

    @Override
    public void recordEvent() {
        // Recorded under the key "" with a null value.
        put("", null);
    }

    @Override
    public void recordEvent(String eventKey) {
        put(eventKey, null);
    }

    @Override
    public void recordEvent(String eventKey, String value) {
        put(eventKey, value);
    }

    @Override
    public void recordEvent(String eventKey, int value) {
        put(eventKey, value);
    }

    @Override
    public void recordEvent(String eventKey, float value) {
        put(eventKey, value);
    }

    @Override
    public void recordEvent(String eventKey, long value) {
        put(eventKey, value);
    }

    @Override
    public void recordEvent(String eventKey, double value) {
        put(eventKey, value);
    }

    @Override
    public void recordEvent(String eventKey, boolean value) {
        put(eventKey, value);
    }

    /**
     * Raw Map forms go through put like the typed ones, so they are copied before the handover
     * too.
     */
    @Override
    public void recordEvent(String eventKey, Map map) {
        put(eventKey, map);
    }

    @Override
    public void recordEvent(String eventKey, String subEventKey, String value) {
        // Sub-keys join with a slash: ("rate", "star", 4) records the key "rate/star" with value
        // 4. By string concatenation, a null part shows as "null" in the key.
        put(eventKey + "/" + subEventKey, value);
    }

    @Override
    public void recordEvent(String eventKey, String subEventKey, int value) {
        put(eventKey + "/" + subEventKey, value);
    }

    @Override
    public void recordEvent(String eventKey, String subEventKey, float value) {
        put(eventKey + "/" + subEventKey, value);
    }

    @Override
    public void recordEvent(String eventKey, String subEventKey, long value) {
        put(eventKey + "/" + subEventKey, value);
    }

    @Override
    public void recordEvent(String eventKey, String subEventKey, double value) {
        put(eventKey + "/" + subEventKey, value);
    }

    @Override
    public void recordEvent(String eventKey, String subEventKey, boolean value) {
        put(eventKey + "/" + subEventKey, value);
    }

    @Override
    public void recordEvent(String eventKey, String subEventKey, Map map) {
        put(eventKey + "/" + subEventKey, map);
    }

    @Override
    public void recordEvent(int eventKey) {
        // Int keys become their decimal text; e.g. 12 is recorded as key "12".
        put(String.valueOf(eventKey), null);
    }

    @Override
    public void recordEvent(int eventKey, Map map) {
        put(String.valueOf(eventKey), map);
    }

    @Override
    public void recordEvent2() {
        // recordEvent2 through recordEvent8 each forward to the recordEvent with the same
        // parameters, so they all record the same way.
        recordEvent();
    }

    @Override
    public void recordEvent2(String eventKey) {
        recordEvent(eventKey);
    }

    @Override
    public void recordEvent2(String eventKey, String value) {
        recordEvent(eventKey, value);
    }

    @Override
    public void recordEvent2(String eventKey, int value) {
        recordEvent(eventKey, value);
    }

    @Override
    public void recordEvent2(String eventKey, float value) {
        recordEvent(eventKey, value);
    }

    @Override
    public void recordEvent2(String eventKey, long value) {
        recordEvent(eventKey, value);
    }

    @Override
    public void recordEvent2(String eventKey, double value) {
        recordEvent(eventKey, value);
    }

    @Override
    public void recordEvent2(String eventKey, boolean value) {
        recordEvent(eventKey, value);
    }

    @Override
    public void recordEvent2(String eventKey, Map map) {
        recordEvent(eventKey, map);
    }

    @Override
    public void recordEvent2(int eventKey) {
        recordEvent(eventKey);
    }

    @Override
    public void recordEvent2(int eventKey, Map map) {
        recordEvent(eventKey, map);
    }

    @Override
    public void recordEvent3() {
        recordEvent();
    }

    @Override
    public void recordEvent3(String eventKey) {
        recordEvent(eventKey);
    }

    @Override
    public void recordEvent3(String eventKey, String value) {
        recordEvent(eventKey, value);
    }

    @Override
    public void recordEvent3(String eventKey, Map map) {
        recordEvent(eventKey, map);
    }

    @Override
    public void recordEvent3(int eventKey) {
        recordEvent(eventKey);
    }

    @Override
    public void recordEvent3(int eventKey, Map map) {
        recordEvent(eventKey, map);
    }

    @Override
    public void recordEvent4() {
        recordEvent();
    }

    @Override
    public void recordEvent4(String eventKey) {
        recordEvent(eventKey);
    }

    @Override
    public void recordEvent4(String eventKey, Map map) {
        recordEvent(eventKey, map);
    }

    @Override
    public void recordEvent4(int eventKey) {
        recordEvent(eventKey);
    }

    @Override
    public void recordEvent4(int eventKey, Map map) {
        recordEvent(eventKey, map);
    }

    @Override
    public void recordEvent5(String eventKey, Map map) {
        recordEvent(eventKey, map);
    }

    @Override
    public void recordEvent5(int eventKey) {
        recordEvent(eventKey);
    }

    @Override
    public void recordEvent5(int eventKey, Map map) {
        recordEvent(eventKey, map);
    }

    @Override
    public void recordEvent6(int eventKey) {
        recordEvent(eventKey);
    }

    @Override
    public void recordEvent6(int eventKey, Map map) {
        recordEvent(eventKey, map);
    }

    @Override
    public void recordEvent7(int eventKey) {
        recordEvent(eventKey);
    }

    @Override
    public void recordEvent7(int eventKey, Map map) {
        recordEvent(eventKey, map);
    }

    @Override
    public void recordEvent8(int eventKey) {
        recordEvent(eventKey);
    }

    @Override
    public void recordEvent8(int eventKey, Map map) {
        recordEvent(eventKey, map);
    }
}
