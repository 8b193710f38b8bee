package com.android.utils.hades.sdk;

import android.os.Build;

import com.android.utils.hades.core.StatsTracker;
import com.mobutils.android.counter_usage.CounterUsage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class UsageDispatcher implements StatsTracker {

    public interface UsageListener{
        void onEventA(int code, Map<String, Object> data);
        void onEventB(int code, Map<String, Object> data);
        void onEventC(int code, Map<String, Object> data);
        void onEventD(int code, Map<String, Object> data);
        void onEventE(int code, Map<String, Object> data);
        void onEventF(int code, Map<String, Object> data);
        void onEventG(int code, Map<String, Object> data);
        void onEventH(int code, Map<String, Object> data);
        void onEventI(int code, Map<String, Object> data);
    }

    public static final String EVENT_A        = StringFogCodec.decodeString("");
    public static final String EVENT_B        = StringFogCodec.decodeString("");
    public static final String EVENT_C       = StringFogCodec.decodeString("");
    public static final String EVENT_D      = StringFogCodec.decodeString("");
    public static final String EVENT_E         = StringFogCodec.decodeString("");
    public static final String EVENT_F        = StringFogCodec.decodeString("");
    public static final String EVENT_G        = StringFogCodec.decodeString("");
    public static final String EVENT_H        = StringFogCodec.decodeString("");
    public static final String EVENT_I         = StringFogCodec.decodeString("");

    private List<UsageListener> listeners = new ArrayList<>();

    @Override
    public void logEventA(int code) {
        logEventA(code, new HashMap<String, Object>());
    }

    @Override
    public void logEventA(int code, Map<String, Object> data) {
        data.put(StringFogCodec.decodeString(""), code);
        CounterUsage.record(EVENT_A, data);
        dispatchA(code, data);
    }

    private void dispatchA(int code, Map<String, Object> data) {
        for (UsageListener listener : listeners) {
            if (listener != null) {
                Map<String, Object> map = new HashMap<>(data);
                addCommonParams(map);
                listener.onEventA(code, map);
            }
        }
    }

    @Override
    public void logEventB(int code) {
        com.daltedex.tark.rainbow_usage.RainbowUsage.getInstance().recordEventB(code);
        dispatchB(code, new HashMap<String, Object>());
    }

    @Override
    public void logEventB(int code, Map<String, Object> data) {
        com.daltedex.tark.rainbow_usage.RainbowUsage.getInstance().recordEventB(code, data);
        dispatchB(code, data);
    }

    private void dispatchB(int code, Map<String, Object> data) {
        for (UsageListener listener : listeners) {
            if (listener != null) {
                Map<String, Object> map = new HashMap<>(data);
                addCommonParams(map);
                listener.onEventB(code, map);
            }
        }
    }

    @Override
    public void logEventC(int code) {
        com.daltedex.tark.rainbow_usage.RainbowUsage.getInstance().recordEventC(code);
        dispatchC(code, new HashMap<String, Object>());
    }

    @Override
    public void logEventC(int code, Map<String, Object> data) {
        com.daltedex.tark.rainbow_usage.RainbowUsage.getInstance().recordEventC(code, data);
        dispatchC(code, data);
    }

    private void dispatchC(int code, Map<String, Object> data) {
        for (UsageListener listener : listeners) {
            if (listener != null) {
                Map<String, Object> map = new HashMap<>(data);
                addCommonParams(map);
                listener.onEventC(code, map);
            }
        }
    }

    @Override
    public void logEventD(int code) {
        com.daltedex.tark.rainbow_usage.RainbowUsage.getInstance().recordEventD(code);
        dispatchD(code, new HashMap<String, Object>());
    }

    @Override
    public void logEventD(int code, Map<String, Object> data) {
        com.daltedex.tark.rainbow_usage.RainbowUsage.getInstance().recordEventD(code, data);
        dispatchD(code, data);
    }

    private void dispatchD(int code, Map<String, Object> data) {
        for (UsageListener listener : listeners) {
            if (listener != null) {
                Map<String, Object> map = new HashMap<>(data);
                addCommonParams(map);
                listener.onEventD(code, map);
            }
        }
    }

    @Override
    public void logEventE(int code) {
        com.daltedex.tark.rainbow_usage.RainbowUsage.getInstance().recordEventE(code);
        dispatchE(code, new HashMap<String, Object>());
    }

    @Override
    public void logEventE(int code, Map<String, Object> data) {
        com.daltedex.tark.rainbow_usage.RainbowUsage.getInstance().recordEventE(code, data);
        dispatchE(code, data);
    }

    private void dispatchE(int code, Map<String, Object> data) {
        for (UsageListener listener : listeners) {
            if (listener != null) {
                Map<String, Object> map = new HashMap<>(data);
                addCommonParams(map);
                listener.onEventE(code, map);
            }
        }
    }

    @Override
    public void logEventF(int code) {
        com.daltedex.tark.rainbow_usage.RainbowUsage.getInstance().recordEventF(code);
        dispatchF(code, new HashMap<String, Object>());
    }

    @Override
    public void logEventF(int code, Map<String, Object> data) {
        com.daltedex.tark.rainbow_usage.RainbowUsage.getInstance().recordEventF(code, data);
        dispatchF(code, data);
    }

    private void dispatchF(int code, Map<String, Object> data) {
        for (UsageListener listener : listeners) {
            if (listener != null) {
                Map<String, Object> map = new HashMap<>(data);
                addCommonParams(map);
                listener.onEventF(code, map);
            }
        }
    }

    @Override
    public void logEventG(int code) {
        com.daltedex.tark.rainbow_usage.RainbowUsage.getInstance().recordEventG(code);
        dispatchG(code, new HashMap<String, Object>());
    }

    @Override
    public void logEventG(int code, Map<String, Object> data) {
        com.daltedex.tark.rainbow_usage.RainbowUsage.getInstance().recordEventG(code, data);
        dispatchG(code, data);
    }

    private void dispatchG(int code, Map<String, Object> data) {
        for (UsageListener listener : listeners) {
            if (listener != null) {
                Map<String, Object> map = new HashMap<>(data);
                addCommonParams(map);
                listener.onEventG(code, map);
            }
        }
    }


    @Override
    public void logEventH(int code) {
        com.daltedex.tark.rainbow_usage.RainbowUsage.getInstance().recordEventH(code);
        dispatchH(code, new HashMap<String, Object>());
    }

    @Override
    public void logEventH(int code, Map<String, Object> data) {
        com.daltedex.tark.rainbow_usage.RainbowUsage.getInstance().recordEventH(code, data);
        dispatchH(code, data);
    }

    private void dispatchH(int code, Map<String, Object> data) {
        for (UsageListener listener : listeners) {
            if (listener != null) {
                Map<String, Object> map = new HashMap<>(data);
                addCommonParams(map);
                listener.onEventH(code, map);
            }
        }
    }

    @Override
    public void logEventI(int code) {
        com.daltedex.tark.rainbow_usage.RainbowUsage.getInstance().recordEventI(code);
        dispatchI(code, new HashMap<String, Object>());
    }

    @Override
    public void logEventI(int code, Map<String, Object> data) {
        com.daltedex.tark.rainbow_usage.RainbowUsage.getInstance().recordEventI(code, data);
        dispatchI(code, data);
    }


    private void dispatchI(int code, Map<String, Object> data) {
        for (UsageListener listener : listeners) {
            if (listener != null) {
                Map<String, Object> map = new HashMap<>(data);
                addCommonParams(map);
                listener.onEventI(code, map);
            }
        }
    }



    private void addCommonParams(Map<String, Object> data) {
        data.put(StringFogCodec.decodeString(""), HadesSdk.getConfig() != null ? HadesSdk.getConfig().getVersionCode() : 0);
        data.put(StringFogCodec.decodeString(""), 696);
        data.put(StringFogCodec.decodeString(""), StringFogCodec.decodeString(""));
        data.put(StringFogCodec.decodeString(""), HadesSdk.appStartTime);
        data.put(StringFogCodec.decodeString(""), HadesSdk.sdkStartTime);
        data.put(StringFogCodec.decodeString(""), HadesSdk.processId);
        data.put(StringFogCodec.decodeString(""), HadesSdk.startElapsed);
        data.put(StringFogCodec.decodeString(""), HadesSdk.processName);
        data.put(StringFogCodec.decodeString(""), Build.VERSION.RELEASE);
    }

    public void addListener(UsageListener listener) {
        listeners.add(listener);
    }

    public void removeListener(UsageListener listener) {
        listeners.remove(listener);
    }
}
