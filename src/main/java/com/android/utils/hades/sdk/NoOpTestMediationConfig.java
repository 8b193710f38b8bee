package com.android.utils.hades.sdk;

import com.mobutils.android.mediation.api.ITestMediationConfig;
import com.mobutils.android.mediation.api.MaterialViewElement;
import com.mobutils.android.mediation.api.TestAutoCacheConfig;
import com.mobutils.android.mediation.api.TestRefreshConfig;

import java.util.List;

class NoOpTestMediationConfig implements ITestMediationConfig {
    @Override
    public void skipConfigUpdating(boolean b) {

    }

    @Override
    public void enableAutoCache(int i, boolean b) {

    }

    @Override
    public void supportMultiClickRegion() {

    }

    @Override
    public void supportMultiClickRegion(List<MaterialViewElement> list) {

    }

    @Override
    public void enableImagePreload(int i, boolean b) {

    }

    @Override
    public void addGroup(int i, String[] strings, double[] doubles, int i1, boolean b, boolean b1, boolean b2) {

    }

    @Override
    public void setDefaultPlacement(String s, String s1) {

    }

    @Override
    public void setRefreshConfig(String s, List<TestRefreshConfig> list) {

    }

    @Override
    public void enableHeadBidding(boolean b) {

    }

    @Override
    public void setAutoCacheConfig(int i, TestAutoCacheConfig testAutoCacheConfig) {

    }
}
