/*
 * A mutable holder that pairs a month label with its StepsRecordBean list and a createTime; it has
 * no SerializedName, so any JSON mapping uses these field names.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http.bean;

import java.util.List;

/**
 * The records of one month of the year trend.
 */
public class YearTrendData {
    /**
     * Free text; nothing in this class checks its format.
     */
    private String month;
    private List<StepsRecordBean> list;
    private long createTime;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public List<StepsRecordBean> getList() {
        return list;
    }

    public void setList(List<StepsRecordBean> list) {
        this.list = list;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
