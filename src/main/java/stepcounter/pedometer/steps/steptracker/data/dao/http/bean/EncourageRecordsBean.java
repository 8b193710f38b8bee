/*
 * Wraps a list of records, each with a description, avatar, nickname and step total, which Gson
 * maps from snake_case keys through SerializedName.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of /promotion/records: the latest inviters of a promotion.
 */
public class EncourageRecordsBean implements Serializable {
    /**
     * The field name matches the JSON key records, so no annotation is needed; the list is null
     * when the key is absent.
     */
    private List<EncourageRecord> records;

    public List<EncourageRecord> getRecords() {
        return records;
    }

    public static class EncourageRecord implements Serializable {
        private String desc;
        @SerializedName("head_img")
        private String headImg;
        @SerializedName("nick_name")
        private String nickName;
        /**
         * Stays 0 when the answer leaves the value out.
         */
        @SerializedName("total_steps")
        private int totalSteps;

        public String getDesc() {
            return desc;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getNickName() {
            return nickName;
        }

        public int getTotalSteps() {
            return totalSteps;
        }
    }
}
