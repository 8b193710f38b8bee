/*
 * Pairs an achievement name and level with an integer achievement_num as one row of the
 * stAchievementPeople table. The private auto-increment key has no accessor, so only the ORM sets
 * or reads it. The other three fields are plain getters and setters with no validation.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.db.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table(value = "stAchievementPeople")
public class STAchievementPeopleBean implements Serializable {

    @PrimaryKey(AssignType.AUTO_INCREMENT) private int _id;

    private String achievement_name;

    private int achievement_level;

    private int achievement_num;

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

    public int getAchievement_num() {
        return achievement_num;
    }

    public void setAchievement_num(int achievement_num) {
        this.achievement_num = achievement_num;
    }
}
