/*
 * Posts country ranking queries to the server under the country_rank path and hands the parsed
 * CountryRankResultBean back through the caller's callback. Both fetch methods follow the same
 * order: build an authorized request for a sub-path, fill a JSON body, attach it as a POST, then
 * pass it to enqueueAndParse with a wrapper callback that forwards success or failure. The wrapper
 * and the catch block both check for a null caller callback, so callers may pass null.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http.impl;

import okhttp3.Request;

import org.json.JSONObject;

import stepcounter.pedometer.steps.steptracker.common.callback.HttpResultCallback;
import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException;
import stepcounter.pedometer.steps.steptracker.data.dao.http.BaseHttpDao;
import stepcounter.pedometer.steps.steptracker.data.dao.http.CountryRankHttpDao;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.CountryRankResultBean;

public class CountryRankHttp extends BaseHttpDao implements CountryRankHttpDao{

    @Override
    public String getPath() {
        return getServerUrl() + "/country_rank";
    }

    @Override
    public void fetchCountryRankByRegion(final String dateName, final String countryCode, final HttpResultCallback<CountryRankResultBean> callback) {
        // buildAuthRequest sits outside the try, so anything it throws reaches the caller rather
        // than the callback.
        final Request.Builder requestBuilder = buildAuthRequest(getPath() + "/get_user_rank", null);

        try {
            JSONObject jsonObject = new JSONObject();

            // A null countryCode is sent as an empty string, and any other code is upper-cased, so
            // "us" goes out as "US". A null dateName makes JSONObject.put remove the date_name
            // key.
            jsonObject.put("country_code", null == countryCode ? "" : countryCode.toUpperCase());
            jsonObject.put("date_name", dateName);

            requestBuilder.post(buildJsonBody(jsonObject.toString()));

            enqueueAndParse(requestBuilder.build(), CountryRankResultBean.class, new HttpResultCallback<CountryRankResultBean>() {
                @Override
                public void onSuccess(CountryRankResultBean data) {
                    if (null != callback) {
                        callback.onSuccess(data);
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
            // Errors while building or enqueuing the request reach a non-null callback as an
            // HttpFailedException that carries the original message, so callers deal with one
            // failure type.
            e.printStackTrace();
            if (null != callback) {
                callback.onFailure(new HttpFailedException(e.getMessage()));
            }
        }
    }

    @Override
    public void fetchCountryRank(final String dateName, final String countryCode, final int rankCount, final HttpResultCallback<CountryRankResultBean> callback) {
        final Request.Builder requestBuilder = buildAuthRequest(getPath() + "/get_list", null);

        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("country_code", null == countryCode ? "" : countryCode.toUpperCase());
            jsonObject.put("date_name", dateName);
            // The body is the same as in fetchCountryRankByRegion plus rank_count, and it is sent
            // to get_list instead of get_user_rank.
            jsonObject.put("rank_count", rankCount);

            requestBuilder.post(buildJsonBody(jsonObject.toString()));

            enqueueAndParse(requestBuilder.build(), CountryRankResultBean.class, new HttpResultCallback<CountryRankResultBean>() {
                @Override
                public void onSuccess(CountryRankResultBean data) {
                    if (null != callback) {
                        callback.onSuccess(data);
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
            e.printStackTrace();
            if (null != callback) {
                callback.onFailure(new HttpFailedException(e.getMessage()));
            }
        }
    }
}
