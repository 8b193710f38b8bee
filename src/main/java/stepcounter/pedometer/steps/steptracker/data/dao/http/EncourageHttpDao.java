package stepcounter.pedometer.steps.steptracker.data.dao.http;

import stepcounter.pedometer.steps.steptracker.common.callback.HttpResultCallback;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.EncourageRecordsBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.InviteListBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.PromitionBean;

/**
 * 激励http dao
 *
 */

public interface EncourageHttpDao {
    /**
     * 获取推广入口
     *
     */
    void fetchPromotion(HttpResultCallback<PromitionBean> callback);

    /**
     * 获取邀请列表
     *
     * @param country 国家
     * @param callback 回调
     */
    void fetchInviteList(String country, HttpResultCallback<InviteListBean> callback);

    /**
     * 获取领取记录
     *
     */
    void fetchEncourageRecords(int page, int pageSize, String userId, HttpResultCallback<EncourageRecordsBean> callback);
}
