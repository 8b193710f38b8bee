/*
 * Stores a date string and an integer count in public fields as one row of
 * clock_in_user_count_data. The ORM assigns the private id by auto-increment on insert.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.db.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("clock_in_user_count_data")
public class UserCountDbBean implements Serializable {
	@PrimaryKey(AssignType.AUTO_INCREMENT)
	private int id;
	@Column("date")
	public String date;
	@Column("count")
	public int count;
}
