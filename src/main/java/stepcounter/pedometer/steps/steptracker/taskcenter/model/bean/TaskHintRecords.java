/*
 * Stores one row per date and task name in table task_hint_record, with an isHint flag; the
 * database assigns id on insert.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.model.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("task_hint_record")
public class TaskHintRecords {
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public int id;
    /**
     * date is a String column, so lookups match only the exact text format that the writer stored.
     */
    @Column("date")
    public String date;
    @Column("task_name")
    public String taskName;
    @Column("is_hint")
    public boolean isHint;
}
