/*
 * Declares asynchronous clock-in operations: reading a user count, and uploading or reading a
 * clock-in count for a date, each reporting through a nullable HttpResultCallback.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http;

import org.jetbrains.annotations.Nullable;

import stepcounter.pedometer.steps.steptracker.common.callback.HttpResultCallback;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.ClockInCountBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.UserCountBean;

/**
 * 打卡http DAO
 *
 */

public interface IClockInHttpDao {
    void getUserCount(@Nullable HttpResultCallback<UserCountBean> callback);

    void uploadClockInCount(@Nullable String date, @Nullable HttpResultCallback<ClockInCountBean> callback);

    void getClockInCount(@Nullable String date, @Nullable HttpResultCallback<ClockInCountBean> callback);
}
