/*
 * Gson fills rankList from the JSON key rank_list; the field stays null when the key is missing,
 * so callers should expect null as well as an empty list.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of /country_rank/get_list and /country_rank/get_user_rank.
 */
public class CountryRankResultBean implements Serializable {
    @SerializedName("rank_list")
    private List<RankingBean> rankList;

    public List<RankingBean> getRankList() {
        return rankList;
    }
}
