/*
 * Links an achievement name and level to a date name with a has_show flag, as one row of the
 * TodayAchievementShow table. The key is exposed both as a public field and through get_id and
 * set_id, so a caller can address an existing row by its key.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.db.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table(value = "TodayAchievementShow")
public class TodayAchievementShow implements Serializable {

    @PrimaryKey(AssignType.AUTO_INCREMENT) public int _id;

    private String achievement_name;

    private int achievement_level;

    private String date_name;

    /**
     * False for a new bean until a caller sets it.
     */
    private boolean has_show;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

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

    public String getDate_name() {
        return date_name;
    }

    public void setDate_name(String date_name) {
        this.date_name = date_name;
    }

    public boolean isHas_show() {
        return has_show;
    }

    public void setHas_show(boolean has_show) {
        this.has_show = has_show;
    }
}
