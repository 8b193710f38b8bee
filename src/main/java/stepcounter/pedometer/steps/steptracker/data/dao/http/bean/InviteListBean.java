/*
 * Holds the invite page data in two parts: an ExtraInfo with summary numbers and a list of
 * InviteUserBean, one per invited user. Gson fills every field from the snake_case keys named in
 * SerializedName. Absent keys leave objects null and numbers 0.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of /promotion/invite_list: the users the current user invited. Times are UTC
 * "yyyyMMdd HH:mm:ss".
 */
public class InviteListBean implements Serializable {
    /**
     * Null when the answer has no extra_info, even if the list is present.
     */
    @SerializedName("extra_info")
    private ExtraInfo extraInfo;
    @SerializedName("invite_list")
    private List<InviteUserBean> inviteList;

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public List<InviteUserBean> getInviteList() {
        return inviteList;
    }

    /**
     * Summary numbers for the whole invite list, kept apart from the per-user entries.
     */
    public static class ExtraInfo implements Serializable {
        /**
         * The annotation value must match the server's key exactly as written; changing it leaves
         * the field null.
         */
        @SerializedName("first_complate")
        private String firstComplate;
        @SerializedName("show_num")
        private int showNum;
        @SerializedName("total_invite")
        private int totalInvite;
        @SerializedName("total_rank")
        private int totalRank;

        public String getFirstComplate() {
            return firstComplate;
        }

        public int getShowNum() {
            return showNum;
        }

        public int getTotalInvite() {
            return totalInvite;
        }

        public int getTotalRank() {
            return totalRank;
        }
    }

    /**
     * One invited user.
     */
    public static class InviteUserBean implements Serializable {
        /**
         * Kept as the raw string; any date handling must parse it in the UTC format that the class
         * comment gives.
         */
        @SerializedName("complate_time")
        private String complateTime;
        @SerializedName("country_code")
        private String countryCode;
        @SerializedName("head_img")
        private String headImg;
        @SerializedName("nick_name")
        private String nickName;
        @SerializedName("total_steps")
        private int totalSteps;

        public String getComplateTime() {
            return complateTime;
        }

        public String getCountryCode() {
            return countryCode;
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
