/*
 * Fetches the ranking list for one date from the rank_list/get endpoint and reports it as a page
 * through a PagedCallback. The request is an authorized POST whose JSON body holds date_name and a
 * fixed origin of "me". enqueuePagesAndParse parses the response as paged RankingBean data. The
 * inner callback unpacks that result into the data, pages and nums arguments of onPageLoaded, and
 * both the inner callback and the catch block skip a null callback.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http.impl;

import java.util.Map;

import okhttp3.Request;

import org.json.JSONObject;

import stepcounter.pedometer.steps.steptracker.common.callback.HttpResultCallback;
import stepcounter.pedometer.steps.steptracker.common.callback.PagedCallback;
import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException;
import stepcounter.pedometer.steps.steptracker.data.dao.http.BaseHttpDao;
import stepcounter.pedometer.steps.steptracker.data.dao.http.RankingHttpDao;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.data.dao.http.bean.PagesDataHttpResultBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.RankingBean;

/**
 * 获取排行榜服务端数据
 */

public class RankListHttp extends BaseHttpDao implements RankingHttpDao {
    private static final String TAG = RankListHttp.class.getSimpleName();

    @Override
    public String getPath() {
        return getServerUrl() + "/rank_list";
    }

    @Override
    public void fetchRanking(final String dateName, final PagedCallback<RankingBean> callback) {
        final Request.Builder requestBuilder = buildAuthRequest(getPath() + "/get", null);

        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("date_name", dateName);
            // origin is always the literal "me", and callers cannot change it.
            jsonObject.put("origin", "me");

            requestBuilder.post(buildJsonBody(jsonObject.toString()));

            enqueuePagesAndParse(requestBuilder.build(), RankingBean.class, new HttpResultCallback<PagesDataHttpResultBean<RankingBean>>() {
                @Override
                public void onSuccess(PagesDataHttpResultBean<RankingBean> pagedData) {
                    if (null != callback) {
                        // The paged result bean is unpacked here, so callers receive plain values
                        // instead of the bean.
                        callback.onPageLoaded(pagedData.getData(), pagedData.getPages(), pagedData.getNums());
                    }
                }

                @Override
                public void onFailure(HttpFailedException e) {
                    if (null != callback) {
                        callback.onFailure(e);
                    }
                }
            });
        } catch (Exception e) {
            // Errors while building the body or enqueuing reach a non-null callback as an
            // HttpFailedException with the same message.
            e.printStackTrace();
            if (null != callback) {
                callback.onFailure(new HttpFailedException(e.getMessage()));
            }
        }
    }
}
