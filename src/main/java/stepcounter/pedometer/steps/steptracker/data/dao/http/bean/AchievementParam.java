package stepcounter.pedometer.steps.steptracker.data.dao.http.bean;

/**
 * Request of /achievement/get; an empty origin means "me", a user id of 0 means none.
 */
public class AchievementParam {
    private String origin;
    /**
     * A primitive long, so an absent id is 0.
     */
    private long userId;

    public String getOrigin() {
        return origin;
    }

    public long getUserId() {
        return userId;
    }
}
