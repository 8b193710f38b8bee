package com.android.utils.hades.sdk;

import java.util.Map;

class EventForwarder implements UsageDispatcher.UsageListener {
    private com.android.utils.hades.usage.UsageReporter handler;

    EventForwarder(com.android.utils.hades.usage.UsageReporter delegate) {
        handler = delegate;
    }

    @Override
    public void onEventA(int adtype, Map<String, Object> args) {
        if (isAvailable(adtype)) {
            handler.recordCount(buildKey(StringFogCodec.decodeString(""), adtype), null);
        }
    }

    @Override
    public void onEventB(int adtype, Map<String, Object> args) {
        if (isAvailable(adtype)) {
            handler.recordCount(buildKey(StringFogCodec.decodeString(""), adtype), null);
        }
    }

    @Override
    public void onEventC(int adtype, Map<String, Object> args) {
        if (isAvailable(adtype)) {
            handler.recordCount(buildKey(StringFogCodec.decodeString(""), adtype), null);
        }
    }

    @Override
    public void onEventD(int adtype, Map<String, Object> args) {

    }

    @Override
    public void onEventE(int adtype, Map<String, Object> args) {
        if (isAvailable(adtype)) {
            handler.recordCount(buildKey(StringFogCodec.decodeString(""), adtype), null);
        }
    }

    @Override
    public void onEventF(int adtype, Map<String, Object> args) {

    }

    @Override
    public void onEventG(int adtype, Map<String, Object> args) {

    }

    @Override
    public void onEventH(int adtype, Map<String, Object> args) {
        if (isAvailable(adtype)) {
            handler.recordCount(buildKey(StringFogCodec.decodeString(""), adtype), null);
        }
    }

    @Override
    public void onEventI(int adtype, Map<String, Object> args) {

    }

    private String buildKey(String action, int adtype) {
        return action + StringFogCodec.decodeString("") + adtype;
    }

    private boolean isAvailable(final int adtype) {
        return false;
    }

}
