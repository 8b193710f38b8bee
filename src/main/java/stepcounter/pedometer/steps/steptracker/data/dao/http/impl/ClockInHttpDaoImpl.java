package stepcounter.pedometer.steps.steptracker.data.dao.http.impl;

import kotlin.Metadata;

import org.json.JSONObject;

import stepcounter.pedometer.steps.steptracker.common.callback.HttpResultCallback;
import stepcounter.pedometer.steps.steptracker.data.dao.http.BaseHttpDao;
import stepcounter.pedometer.steps.steptracker.data.dao.http.IClockInHttpDao;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.ClockInCountBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.UserCountBean;

@Metadata(k = 1, mv = {1, 1, 9}, bv = {1, 0, 2}, d1 = "\u00000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u00012\u00020\u0002B\u0005\u00a2\u0006\u0002\u0010\u0003J\"\u0010\u0004\u001a\u00020\u00052\b\u0010\u0006\u001a\u0004\u0018\u00010\u00072\u000e\u0010\b\u001a\n\u0012\u0004\u0012\u00020\n\u0018\u00010\tH\u0016J\b\u0010\u000b\u001a\u00020\u0007H\u0016J\u0018\u0010\f\u001a\u00020\u00052\u000e\u0010\b\u001a\n\u0012\u0004\u0012\u00020\r\u0018\u00010\tH\u0016J\"\u0010\u000e\u001a\u00020\u00052\b\u0010\u0006\u001a\u0004\u0018\u00010\u00072\u000e\u0010\b\u001a\n\u0012\u0004\u0012\u00020\n\u0018\u00010\tH\u0016\u00a8\u0006\u000f", d2 = {"Lstepcounter/pedometer/steps/steptracker/data/dao/http/impl/ClockInHttpDaoImpl;", "Lstepcounter/pedometer/steps/steptracker/data/dao/http/BaseHttpDao;", "Lstepcounter/pedometer/steps/steptracker/data/dao/http/IClockInHttpDao;", "()V", "getClockInCount", "", "date", "", "callback", "Lstepcounter/pedometer/steps/steptracker/common/callback/HttpResultCallback;", "Lstepcounter/pedometer/steps/steptracker/data/dao/http/bean/ClockInCountBean;", "getResourceUri", "getUserCount", "Lstepcounter/pedometer/steps/steptracker/data/dao/http/bean/UserCountBean;", "uploadClockInCount", "app_release"})
public final class ClockInHttpDaoImpl extends BaseHttpDao
        implements IClockInHttpDao {

    @Override
    @org.jetbrains.annotations.NotNull
    public String getPath() {
        return getServerUrl() + "/clock_in";
    }

    @Override
    public void getUserCount(@org.jetbrains.annotations.Nullable HttpResultCallback<UserCountBean> callback) {
        JSONObject object = new JSONObject();
        enqueueAndParse(buildAuthRequest(getPath() + "/user_count", null).post(buildJsonBody(object.toString())).build(), UserCountBean.class, callback);
    }

    @Override
    public void getClockInCount(@org.jetbrains.annotations.Nullable String date, @org.jetbrains.annotations.Nullable HttpResultCallback<ClockInCountBean> callback) {
        try {
            if (date != null) {
                JSONObject object = new JSONObject();
                object.put("date_name", date);
                enqueueAndParse(buildAuthRequest(getPath() + "/get", null).post(buildJsonBody(object.toString())).build(), ClockInCountBean.class, callback);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void uploadClockInCount(@org.jetbrains.annotations.Nullable String date, @org.jetbrains.annotations.Nullable HttpResultCallback<ClockInCountBean> callback) {
        try {
            if (date != null) {
                JSONObject object = new JSONObject();
                object.put("date_name", date);
                enqueueAndParse(buildAuthRequest(getPath() + "/new", null).post(buildJsonBody(object.toString())).build(), ClockInCountBean.class, callback);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable unchanged without declaring checked exceptions such as JSONException
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
