/*
 * Delivers one loaded page of items with its page number and total page count, or an
 * HttpFailedException.
 */
package stepcounter.pedometer.steps.steptracker.common.callback;

import java.util.List;

import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException;

public interface PagedCallback<V> {

    void onPageLoaded(List<V> data, int currentPage, int totalPage);

    void onFailure(HttpFailedException exception);
}
