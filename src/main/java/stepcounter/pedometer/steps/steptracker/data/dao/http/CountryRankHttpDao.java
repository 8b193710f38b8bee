package stepcounter.pedometer.steps.steptracker.data.dao.http;

import stepcounter.pedometer.steps.steptracker.common.callback.HttpResultCallback;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.CountryRankResultBean;

/**
 * 国家排行榜http dao
 *
 */
public interface CountryRankHttpDao {
    /**
     * 获取国家排行榜
     * @param region 国家
     * @param date 日期
     * @param startIndex 起始index
     * @param callback 回调
     */
    void fetchCountryRank(String region, String date, int startIndex, HttpResultCallback<CountryRankResultBean> callback);

    /**
     * 获取国家排行榜
     * @param region 国家
     * @param date 日期
     * @param callback 回调
     */
    void fetchCountryRankByRegion(String region, String date, HttpResultCallback<CountryRankResultBean> callback);
}
