package stepcounter.pedometer.steps.steptracker.taskcenter.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer to a flower bubble claim: 0 when rewarded, 77031 when the bubble was rewarded before.
 */
public class FlowerBubbleRewardBean implements Serializable {

    /**
     * Gson fills the fields from these JSON keys, so the Java names can change while the
     * annotations stay.
     */
    @SerializedName(value = "error_code")
    private int errorCode;
    @SerializedName(value = "msg")
    private String msg;

    public int getErrorCode() {
        return errorCode;
    }
}
