/*
 * Reports whether an operation without result data succeeded or failed with an
 * HttpFailedException.
 */
package stepcounter.pedometer.steps.steptracker.common.callback;

import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException;

public interface ActionCallback {
    void onSuccess();

    void onFailure(HttpFailedException exception);
}
