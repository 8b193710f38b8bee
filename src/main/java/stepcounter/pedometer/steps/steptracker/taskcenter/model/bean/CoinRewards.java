/*
 * Adds a list of per-task reward counts to the shared fields of CommonBean, which is imported from
 * the taskcenter.other.common package.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.model.bean;

import java.io.Serializable;
import java.util.List;

import stepcounter.pedometer.steps.steptracker.taskcenter.other.common.CommonBean;

public class CoinRewards extends CommonBean implements Serializable {

    public List<CoinRewardBean> data;

    public static class CoinRewardBean implements Serializable {
        /**
         * With Gson's default naming, these snake_case field names must match the JSON keys
         * exactly.
         */
        public String task_name;
        public int    rewarded_times;
    }


}
