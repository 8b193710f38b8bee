/*
 * Declares one asynchronous request that takes an AchievementParam and hands either a
 * TotalAchievementBean or an HttpFailedException to the callback.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http;

import stepcounter.pedometer.steps.steptracker.common.callback.HttpResultCallback;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.AchievementParam;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.TotalAchievementBean;

/**
 * 成就DAO
 */
public interface IAchievementDao {
    void getAchievements(AchievementParam param, HttpResultCallback<TotalAchievementBean> callback);
}
