package com.android.utils.hades.sdk;

import java.util.Map;

class NoOpCounterListener implements com.android.utils.hades.usage.StatsTracker {
    @Override
    public void countRequested(int i) {

    }

    @Override
    public void countRequested(int i, Map<String, Object> map) {

    }

    @Override
    public void countLoaded(int i) {

    }

    @Override
    public void countLoaded(int i, Map<String, Object> map) {

    }

    @Override
    public void countLoadFailed(int i) {

    }

    @Override
    public void countLoadFailed(int i, Map<String, Object> map) {

    }

    @Override
    public void countCached(int i) {

    }

    @Override
    public void countCached(int i, Map<String, Object> map) {

    }

    @Override
    public void countShown(int i) {

    }

    @Override
    public void countShown(int i, Map<String, Object> map) {

    }

    @Override
    public void countImpression(int i) {

    }

    @Override
    public void countImpression(int i, Map<String, Object> map) {

    }

    @Override
    public void countClicked(int i) {

    }

    @Override
    public void countClicked(int i, Map<String, Object> map) {

    }

    @Override
    public void countClosed(int i) {

    }

    @Override
    public void countClosed(int i, Map<String, Object> map) {

    }

    @Override
    public void countRecycled(int i) {

    }

    @Override
    public void countRecycled(int i, Map<String, Object> map) {

    }
}
