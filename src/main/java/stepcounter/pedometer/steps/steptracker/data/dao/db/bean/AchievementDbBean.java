/*
 * Maps one row of the challenge_achievement table through LiteOrm annotations. The ORM assigns the
 * private auto-increment id on insert, and callers read and write the user id, achievement name,
 * level and date name directly through public fields.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.db.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("challenge_achievement")
public class AchievementDbBean implements Serializable {
	@PrimaryKey(AssignType.AUTO_INCREMENT)
	private int id;
	@Column("user_id")
	public long user_id;
	@Column("achievement_name")
	public String achievement_name;
	@Column("achievement_level")
	public int achievement_level;
	@Column("date_name")
	public String date_name;
}
