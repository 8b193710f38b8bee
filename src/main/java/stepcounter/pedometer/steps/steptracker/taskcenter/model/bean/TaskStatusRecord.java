/*
 * Stores one row per date and task name in table task_status_record, with a count of rewarded
 * times; the database assigns id on insert.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.model.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("task_status_record")
public class TaskStatusRecord {
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public int id;
    @Column("date")
    public String date;
    @Column("task_name")
    public String taskName;
    /**
     * The Java name rewardTimes differs from rewarded_times, which is the column name in the
     * table.
     */
    @Column("rewarded_times")
    public int rewardTimes;
}
