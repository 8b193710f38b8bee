/*
 * Sends named analytics events through bbase.usage(), with one method per value type, and mirrors
 * each to the bbase log when the global debug flag is on. Map and single-pair events are
 * serialized to JSON only for that log. A serialization failure is printed, and the event is still
 * recorded.
 */
package stepcounter.pedometer.steps.steptracker.util;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.JsonHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class EventLogger {

    private static final String TAG = EventLogger.class.getSimpleName();

    /**
     * Shared by all callers and off by default, so logging stays silent until setDebug(true) is
     * called.
     */
    private static boolean debug = false;

    public static void setDebug(boolean debug) {
        EventLogger.debug = debug;
    }

    /**
     * 记录事件，针对字符串事件
     *
     * @param event 事件名
     */
    public static void logEvent(String event) {
        // Recording happens regardless of the debug flag; debug only adds the log line.
        bbase.usage().record(event);
        if (debug) {
            bbase.log(TAG, event);
        }
    }

    /**
     * 记录事件，针对带bool值事件
     *
     * @param event 事件名
     */
    public static void logBooleanEvent(String event, boolean val) {
        // The boolean is passed as its own record argument rather than folded into the event name.
        bbase.usage().record(event, val);
        if (debug) {
            bbase.log(TAG, event + " , " + val);
        }
    }

    /**
     * 记录事件，针对MAP类型事件
     *
     * @param event  事件名
     * @param object 参数类型，这里只支持Map，类型包含Map类型
     */
    public static void logMapEvent(String event, Map object) {
        // Unlike the scalar variants, this one logs before recording. The JSON is built only when
        // debug is on.
        if (debug) {
            try {
                String jsonStr = JsonHelper.toJson(object);
                bbase.log(TAG, event + " , " + jsonStr);
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        bbase.usage().record(event, object);
    }

    /**
     * 记录事件，针对带int值事件
     *
     * @param event 事件名
     * @param value 参数值
     */
    public static void logIntEvent(String event, int value) {
        bbase.usage().record(event, value);
        if (debug) {
            bbase.log(TAG, event + " , " + value);
        }
    }

    /**
     * 记录事件，针对带long值事件
     *
     * @param event 事件名
     * @param value 参数值
     */
    public static void logLongEvent(String event, long value) {
        bbase.usage().record(event, value);
        if (debug) {
            bbase.log(TAG, event + " , " + value);
        }
    }

    /**
     * 记录事件，针对带float值事件
     *
     * @param event 事件名
     * @param value 参数值
     */
    public static void logFloatEvent(String event, float value) {
        bbase.usage().record(event, value);
        if (debug) {
            bbase.log(TAG, event + " , " + value);
        }
    }

    /**
     * 记录事件，针对带double值事件
     *
     * @param event 事件名
     * @param value 参数值
     */
    public static void logDoubleEvent(String event, double value) {
        bbase.usage().record(event, value);
        if (debug) {
            bbase.log(TAG, event + " , " + value);
        }
    }

    /**
     * 记录事件，针对带String值事件
     *
     * @param event 事件名
     * @param value 参数值
     */
    public static void logStringEvent(String event, String value) {
        bbase.usage().record(event, value);
        if (debug) {
            bbase.log(TAG, event + " , " + value);
        }
    }


    /**
     * 记录事件，针对带object值事件
     *
     * @param event 事件名
     * @param object 参数值
     */
    public static void logObjectEvent(String event,String key,Object object){
        // The key and value are wrapped in a new one-entry map, so this records the same shape as
        // logMapEvent. For example, key steps with 500 logs as a one-entry JSON object.
        Map<String,Object> pairs = new HashMap<>();
        pairs.put(key,object);
        if (debug) {
            try {
                String jsonStr = JsonHelper.toJson(pairs);
                bbase.log(TAG, event + " , " + jsonStr);
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        bbase.usage().record(event, pairs);
    }
}
