package stepcounter.pedometer.steps.steptracker.data.dao.http;

import java.util.List;

import stepcounter.pedometer.steps.steptracker.common.callback.ActionCallback;
import stepcounter.pedometer.steps.steptracker.common.callback.PagedCallback;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData;
import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.NewStepsRecordParam;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.data.dao.http.bean.PagesDataHttpResultBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.StepsRecordBean;

/**
 * 网络请求DAO
 *
 */
public interface StepsRecordHttpDao {
    /**
     * Error code for a missing record; it is negative so it stays apart from server codes such as
     * SUCCESS_CODE 1 and from the -1 used when the envelope cannot be parsed.
     */
    int ERROR_CODE_NO_RECORD = -100;

    /**
     * 上报步数
     * @param record 步数数据
     * @throws HttpFailedException http请求结果
     */
    void uploadSteps(List<StepData> record) throws HttpFailedException;

    /**
     * 创建步数记录
     * @param resultParam 请求参数
     * @param callback 回调
     */
    void createStepsRecord(NewStepsRecordParam resultParam, ActionCallback callback);

    /**
     * 请求步数记录
     * @param startDate 起始时间
     * @param endDate 结束时间
     * @param callback 回调
     */
    void enqueueStepsRecord(String startDate, String endDate, PagedCallback<StepsRecordBean> callback);

    /**
     * 请求步数记录
     * @param startDate 起始时间
     * @param endDate 结束时间
     * @return 步数记录
     */
    PagesDataHttpResultBean<StepsRecordBean> fetchStepsRecordPage(String startDate, String endDate) throws HttpFailedException;
}
