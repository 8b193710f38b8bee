/*
 * Declares one asynchronous call that fetches rankings for a region through a PagedCallback.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http;

import stepcounter.pedometer.steps.steptracker.common.callback.PagedCallback;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.RankingBean;

/**
 * 排行榜http dao
 *
 */

public interface RankingHttpDao {
    void fetchRanking(String region, PagedCallback<RankingBean> callback);
}
