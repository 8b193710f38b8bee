/*
 * Keeps running step and distance totals, a max_step value, the last level and a hasNewLevel flag
 * as one row of the localAchievement table. The class only stores these values: callers compute
 * every total and set the flag themselves.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.db.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table(value = "localAchievement")
public class LocalAchievementBean implements Serializable {

    /**
     * Has no getter or setter, so only the ORM reads or assigns this key.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT) private int _id;

    private int total_distance;

    private int total_steps;

    private boolean hasNewLevel;

    /**
     * Starts at 1 rather than 0, so a newly built bean reports level 1 until a caller sets another
     * level.
     */
    private int last_level = 1;

    private int max_step;

    public int getTotal_distance() {
        return total_distance;
    }

    public void setTotal_distance(int total_distance) {
        this.total_distance = total_distance;
    }

    public int getTotal_steps() {
        return total_steps;
    }

    public void setTotal_steps(int total_steps) {
        this.total_steps = total_steps;
    }

    public boolean isHasNewLevel() {
        return hasNewLevel;
    }

    public void setHasNewLevel(boolean hasNewLevel) {
        this.hasNewLevel = hasNewLevel;
    }

    public int getLast_level() {
        return last_level;
    }

    public void setLast_level(int last_level) {
        this.last_level = last_level;
    }

    public int getMax_step() {
        return max_step;
    }

    public void setMax_step(int max_step) {
        this.max_step = max_step;
    }
}
