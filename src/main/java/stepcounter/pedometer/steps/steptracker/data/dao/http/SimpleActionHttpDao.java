/*
 * Declares one request that reports only success or failure through an ActionCallback.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http;

import stepcounter.pedometer.steps.steptracker.common.callback.ActionCallback;

/**
 * 简单行为请求
 *
 */

public interface SimpleActionHttpDao {
    void requestAction(ActionCallback callback);
}
