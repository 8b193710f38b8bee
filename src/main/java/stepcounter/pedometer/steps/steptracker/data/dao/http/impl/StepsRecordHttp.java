/*
 * Reads and writes the user's daily step records on the server under the record path.
 * enqueueStepsRecord and fetchStepsRecordPage send the same date-range query to record/get. The
 * first uses enqueuePagesAndParse with a PagedCallback, and the second uses executePagesAndParse
 * and either returns the page or throws. createStepsRecord posts one record to record/modify, and
 * uploadSteps posts a batch to record/batch_new. Both attach a verify_code made by
 * SignatureUtils.sign over a fixed-order text of the auth token and the record fields. The async
 * methods send body-building errors to the callback, and the synchronous ones rethrow them as
 * HttpFailedException.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http.impl;

import android.text.TextUtils;

import com.mobutils.android.resource.ui.core.SignatureUtils;

import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import stepcounter.pedometer.steps.steptracker.common.callback.ActionCallback;
import stepcounter.pedometer.steps.steptracker.common.callback.HttpResultCallback;
import stepcounter.pedometer.steps.steptracker.common.callback.PagedCallback;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData;
import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException;
import stepcounter.pedometer.steps.steptracker.data.dao.http.BaseHttpDao;
import stepcounter.pedometer.steps.steptracker.data.dao.http.StepsRecordHttpDao;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.NewStepsRecordParam;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.data.dao.http.bean.PagesDataHttpResultBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.StepsRecordBean;

/**
 * 获取记步历史记录服务端数据
 */

public class StepsRecordHttp extends BaseHttpDao implements StepsRecordHttpDao {
    @Override
    public String getPath() {
        return getServerUrl() + "/record";
    }

    @Override
    public void enqueueStepsRecord(final String startDate, final String endDate, final PagedCallback<StepsRecordBean> callback) {
        final Request.Builder requestBuilder = buildAuthRequest(getPath() + "/get", null);

        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("start_date", startDate);
            jsonObject.put("end_date", endDate);
            // origin is fixed to "me", the same as in fetchStepsRecordPage.
            jsonObject.put("origin", "me");

            requestBuilder.post(buildJsonBody(jsonObject.toString()));

            enqueuePagesAndParse(requestBuilder.build(), StepsRecordBean.class, new HttpResultCallback<PagesDataHttpResultBean<StepsRecordBean>>() {
                @Override
                public void onSuccess(PagesDataHttpResultBean<StepsRecordBean> pagesDataHttpResultBean) {
                    if (null != callback) {
                        // The paged result is unpacked into data, page count and nums for
                        // onPageLoaded.
                        callback.onPageLoaded(pagesDataHttpResultBean.getData(), pagesDataHttpResultBean.getPages(), pagesDataHttpResultBean.getNums());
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

    @Override
    public void createStepsRecord(final NewStepsRecordParam param, final ActionCallback callback) {
        final Request.Builder requestBuilder = buildAuthRequest(getPath() + "/modify", null);

        try {
            JSONObject jsonObject = new JSONObject();

            // date_name goes into the body only when it is non-empty, while the numeric fields are
            // always sent.
            if (!TextUtils.isEmpty(param.getDateName())) {
                jsonObject.put("date_name", param.getDateName());
            }
            jsonObject.put("distance", param.getDistance());
            jsonObject.put("duration", param.getDuration());
            jsonObject.put("energy", param.getEnergy());
            jsonObject.put("steps", param.getSteps());
            jsonObject.put("target_steps", param.getTargetSteps());

            // The signed text lists fields in a fixed order: auth_token, date_name, target_steps,
            // steps, distance, duration, energy. For example:
            // auth_token=T&date_name=D&target_steps=6000&steps=5000&distance=3500&duration=40&energy=200.
            // It always carries date_name, even when the body leaves it out, and changing the
            // order of the appends changes the signature.
            final StringBuilder codeBuilder = new StringBuilder();

            codeBuilder.append("auth_token=").append(getAuthToken()).append("&")
                    .append("date_name=").append(param.getDateName()).append("&")
                    .append("target_steps=").append(param.getTargetSteps()).append("&")
                    .append("steps=").append(param.getSteps()).append("&")
                    .append("distance=").append(param.getDistance()).append("&")
                    .append("duration=").append(param.getDuration()).append("&")
                    .append("energy=").append(param.getEnergy());

            jsonObject.put("verify_code", SignatureUtils.sign(codeBuilder.toString()));

            requestBuilder.post(buildJsonBody(jsonObject.toString()));

            // The callback is handed to enqueueWithListener, which reports the outcome of the
            // modify request.
            enqueueWithListener(requestBuilder.build(), callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (null != callback) {
                callback.onFailure(new HttpFailedException(e.getMessage()));
            }
        }
    }

    /**
     * Builds the same body as enqueueStepsRecord but returns the parsed page directly instead of
     * using a callback.
     */
    @Override
    public PagesDataHttpResultBean<StepsRecordBean> fetchStepsRecordPage(final String startDate, final String endDate) throws HttpFailedException {
        final Request.Builder requestBuilder = buildAuthRequest(getPath() + "/get", null);

        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("start_date", startDate);
            jsonObject.put("end_date", endDate);
            jsonObject.put("origin", "me");

            requestBuilder.post(buildJsonBody(jsonObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
            // Only body-building errors are wrapped here. executePagesAndParse runs outside the
            // try, so its failures reach the caller unchanged.
            throw new HttpFailedException(e.getMessage());
        }

        return executePagesAndParse(requestBuilder.build(), StepsRecordBean.class);
    }

    @Override
    public void uploadSteps(List<StepData> stepDatas) throws HttpFailedException{
        final Request.Builder requestBuilder = buildAuthRequest(getPath() + "/batch_new", null);

        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (StepData stepData : stepDatas) {
                int currentStep = stepData.getStep();
                // Records with steps below 0 or above 200000 are dropped without notice. For
                // example, from entries with 5000, -1 and 250000 steps, only the first is sent. If
                // every entry is dropped, an empty records array is still posted.
                if (currentStep >= 0 && currentStep <= 200000) {
                    final JSONObject obj = new JSONObject();
                    obj.put("date_name", stepData.getToday());
                    // Distance, active time and calories are cast to int, which cuts off
                    // fractions, so 1234.9 becomes 1234.
                    obj.put("distance", (int) stepData.getDistance());
                    obj.put("duration", (int) stepData.getActiveTime());
                    obj.put("energy", (int) stepData.getCalories());
                    obj.put("steps",currentStep );
                    obj.put("target_steps", stepData.getTargetSteps());

                    final StringBuilder codeBuilder = new StringBuilder();

                    // The signed text uses the same int-cast values and the same field order as
                    // createStepsRecord, so each record's verify_code is computed from the same
                    // values that appear in its JSON object.
                    codeBuilder.append("auth_token=").append(getAuthToken()).append("&")
                            .append("date_name=").append(stepData.getToday()).append("&")
                            .append("target_steps=").append(stepData.getTargetSteps()).append("&")
                            .append("steps=").append(currentStep).append("&")
                            .append("distance=").append((int) stepData.getDistance()).append("&")
                            .append("duration=").append((int) stepData.getActiveTime()).append("&")
                            .append("energy=").append((int) stepData.getCalories());

                    obj.put("verify_code", SignatureUtils.sign(codeBuilder.toString()));
                    jsonArray.put(obj);
                }
            }

            jsonObject.put("records",jsonArray);

            requestBuilder.post(buildJsonBody(jsonObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
            throw new HttpFailedException(e.getMessage());
        }

        // This call runs outside the try, so a failed request surfaces straight from
        // executeForBody to the caller.
        executeForBody(requestBuilder.build());
    }
}
