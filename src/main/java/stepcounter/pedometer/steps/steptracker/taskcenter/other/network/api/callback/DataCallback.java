/*
 * Callback contract for requests that deliver a value of type V on success, or an
 * HttpFailedException on failure.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.network.api.callback;

import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.data.dao.exception.HttpFailedException;

/**
 * 类说明： 获取数据回调方法
 */
public interface DataCallback<V> {

    void onSuccess(V data);

    void onFailure(HttpFailedException exception);
}
