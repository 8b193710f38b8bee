/*
 * Holds the promotion's page URL and name from the keys promotion_url and promotion_name; both
 * stay null when the server leaves them out.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The running promotion (/promotion).
 */
public class PromitionBean implements Serializable {
    @SerializedName("promotion_url")
    private String promotionURL;
    @SerializedName("promotion_name")
    private String promotionName;

    public String getPromotionURL() {
        return promotionURL;
    }

    public String getPromotionName() {
        return promotionName;
    }
}
