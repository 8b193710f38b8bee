package stepcounter.pedometer.steps.steptracker.data.dao.http;

import stepcounter.pedometer.steps.steptracker.common.callback.HttpResultCallback;
import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.AchievementParam;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.TotalAchievementBean;

/**
 * 成就http DAO
 *
 */

public interface AchievementHttpDao {
    /**
     * 请求成就
     * @param param 请求参数
     * @param callback 回调
     */
    void enqueueAchievement(AchievementParam param, HttpResultCallback<TotalAchievementBean> callback);

    /**
     * 请求成就
     * @param param 请求参数
     * @return bean
     */
    TotalAchievementBean fetchAchievement(AchievementParam param) throws HttpFailedException;
}
