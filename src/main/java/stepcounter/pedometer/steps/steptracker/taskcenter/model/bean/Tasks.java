/*
 * Task-list reply that extends the CommonBean from the network.data.dao.http.bean package, not the
 * one CoinRewards extends. Its data holds a list of privileges and a list of tasks.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.model.bean;

import java.io.Serializable;
import java.util.List;

import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.data.dao.http.bean.CommonBean;

public class Tasks extends CommonBean implements Serializable {


    public DataBean data;

    public static class DataBean implements Serializable {

        /**
         * Either list is null when its key is missing, so check it before iterating.
         */
        public List<PrivilegesBean> privileges;
        public List<TasksBean>      tasks;
    }

    public static class PrivilegesBean implements Serializable {
        public String  name;
        public String  img_url;
        public boolean enabled;
    }

    public static class TasksBean implements Serializable {

        public String  name;//任务名
        public boolean hasDone;//是否已做
        public int     grade;//等级
        public boolean active;//今日是否启用
        public boolean enabled;//历史是否启用
        public boolean hasEarned;//是否获得过奖励
        public long    time_count;//时间计数,单位秒,任务结束时间
        public int     coins;//金币

        public int     rewarded_times;//已完成次数


    }


}
