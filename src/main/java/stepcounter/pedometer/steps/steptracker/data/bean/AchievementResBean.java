/*
 * Describes one badge. The Builder writes type, value, viewId, the two strings and the two images
 * into a single bean, and build returns that same instance. Setter calls after build therefore
 * change the already-built badge, so each badge needs its own Builder. The Builder sets no typeId,
 * tagId or homeLevelId; they stay 0 unless assigned directly.
 */
package stepcounter.pedometer.steps.steptracker.data.bean;

import java.io.Serializable;

/**
 * One achievement badge: its kind ("level", "combo", "steps_per_day", "total_distance",
 * "clock_in"), the value that earns it and its resources.
 */
public class AchievementResBean implements Serializable {
    public String type;
    public int value;
    public int typeId;
    public int achievementString;
    public int descriptionString;
    public int imageId;
    public int noImageId;
    public int tagId;
    public int homeLevelId;
    public int viewId;

    public static class Builder {
        private final AchievementResBean bean = new AchievementResBean();

        public Builder type(String type) {
            bean.type = type;
            return this;
        }

        public Builder value(int value) {
            bean.value = value;
            return this;
        }

        public Builder viewId(int viewId) {
            bean.viewId = viewId;
            return this;
        }

        public Builder achievementString(int achievementString) {
            bean.achievementString = achievementString;
            return this;
        }

        public Builder descriptionString(int descriptionString) {
            bean.descriptionString = descriptionString;
            return this;
        }

        public Builder imageId(int imageId) {
            bean.imageId = imageId;
            return this;
        }

        public Builder noImageId(int noImageId) {
            bean.noImageId = noImageId;
            return this;
        }

        public AchievementResBean build() {
            return bean;
        }
    }
}
