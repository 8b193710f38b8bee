/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): test settings of the mediation. */
package com.mobutils.android.mediation.api;

import java.util.List;

public interface ITestMediationConfig {
    void skipConfigUpdating(boolean skip);

    void enableAutoCache(int adIdx, boolean enable);

    void supportMultiClickRegion();

    void supportMultiClickRegion(List<MaterialViewElement> elements);

    void enableImagePreload(int adIdx, boolean enable);

    void addGroup(int adIdx, String[] placements, double[] prices, int count, boolean flag1, boolean flag2, boolean flag3);

    void setDefaultPlacement(String platform, String placement);

    void setRefreshConfig(String placement, List<TestRefreshConfig> configs);

    void enableHeadBidding(boolean enable);

    void setAutoCacheConfig(int adIdx, TestAutoCacheConfig config);
}
