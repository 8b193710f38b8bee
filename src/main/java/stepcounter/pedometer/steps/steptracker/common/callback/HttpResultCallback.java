/*
 * Delivers either a result of type V or the HttpFailedException that ended the request.
 */
package stepcounter.pedometer.steps.steptracker.common.callback;

import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException;

public interface HttpResultCallback<V> {
    void onSuccess(V data);

    void onFailure(HttpFailedException exception);
}
