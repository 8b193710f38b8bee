/*
 * Callback contract for operations that return no data: one method reports success, the other
 * reports an HttpFailedException.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.network.api.callback;

import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.data.dao.exception.HttpFailedException;

/**
 * 类说明： 动作回调通知方法
 */
public interface ActionCallback {

    void onSuccess();

    void onFailure(HttpFailedException exception);
}
