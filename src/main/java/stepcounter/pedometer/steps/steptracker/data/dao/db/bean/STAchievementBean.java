/*
 * Records an achievement name and level, with a completion count, for a user id and a date name as
 * one row of the stAchievement table. The class holds only plain fields behind getters and
 * setters, with no derived values. Nothing here enforces one row per user, name or date; that is
 * left to the code that inserts rows. The ORM sets the public auto-increment _id on insert.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.db.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table(value = "stAchievement")
public class STAchievementBean implements Serializable {
    @PrimaryKey(AssignType.AUTO_INCREMENT) public int _id;

    private long user_id;

    private String date_name;

    private String achievement_name;

    private int achievement_level;
    private int complete_times;

    public String getAchievement_name() {
        return achievement_name;
    }

    public void setAchievement_name(String achievement_name) {
        this.achievement_name = achievement_name;
    }

    public int getAchievement_level() {
        return achievement_level;
    }

    public void setAchievement_level(int achievement_level) {
        this.achievement_level = achievement_level;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getDate_name() {
        return date_name;
    }

    public void setDate_name(String date_name) {
        this.date_name = date_name;
    }

    public int getComplete_times() {
        return complete_times;
    }

    public void setComplete_times(int complete_times) {
        this.complete_times = complete_times;
    }
}
