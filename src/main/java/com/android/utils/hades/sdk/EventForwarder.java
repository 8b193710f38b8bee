package com.android.utils.hades.sdk;

import java.util.Map;

class EventForwarder implements UsageDispatcher.UsageListener {
    private com.android.utils.hades.usage.UsageReporter handler;

    EventForwarder(com.android.utils.hades.usage.UsageReporter delegate) {
        handler = delegate;
    }

    @Override
    public void onRequested(int adtype, Map<String, Object> args) {
        if (isAvailable(adtype)) {
            handler.recordCount(buildKey(StringFogCodec.decodeString(""), adtype), null);
        }
    }

    @Override
    public void onLoaded(int adtype, Map<String, Object> args) {
        if (isAvailable(adtype)) {
            handler.recordCount(buildKey(StringFogCodec.decodeString(""), adtype), null);
        }
    }

    @Override
    public void onLoadFailed(int adtype, Map<String, Object> args) {
        if (isAvailable(adtype)) {
            handler.recordCount(buildKey(StringFogCodec.decodeString(""), adtype), null);
        }
    }

    @Override
    public void onCached(int adtype, Map<String, Object> args) {

    }

    @Override
    public void onShown(int adtype, Map<String, Object> args) {
        if (isAvailable(adtype)) {
            handler.recordCount(buildKey(StringFogCodec.decodeString(""), adtype), null);
        }
    }

    @Override
    public void onImpression(int adtype, Map<String, Object> args) {

    }

    @Override
    public void onClicked(int adtype, Map<String, Object> args) {

    }

    @Override
    public void onClosed(int adtype, Map<String, Object> args) {
        if (isAvailable(adtype)) {
            handler.recordCount(buildKey(StringFogCodec.decodeString(""), adtype), null);
        }
    }

    @Override
    public void onRecycled(int adtype, Map<String, Object> args) {

    }

    private String buildKey(String action, int adtype) {
        return action + StringFogCodec.decodeString("") + adtype;
    }

    private boolean isAvailable(final int adtype) {
        return false;
    }

}
