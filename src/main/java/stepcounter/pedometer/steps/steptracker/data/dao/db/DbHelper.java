package stepcounter.pedometer.steps.steptracker.data.dao.db;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import stepcounter.pedometer.steps.steptracker.BaseApplication;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.HistoryStatureInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.SMBMI;

/**
 * The app's one local database (file DB_NAME); each bean class is a table, created on first use.
 */
public class DbHelper {

    public static final String DB_NAME = "steps.db";

    private static DbHelper instance;

    private final LiteOrm liteOrm;

    private DbHelper() {
        // A single LiteOrm instance over DB_NAME, opened with the application context so no
        // activity is held.
        liteOrm = LiteOrm.newSingleInstance(BaseApplication.getContext(), DB_NAME);
    }

    /**
     * Created lazily on first use; synchronized so two threads cannot open two instances.
     */
    public static synchronized DbHelper getInstance() {
        if (instance == null) {
            instance = new DbHelper();
        }
        return instance;
    }

    public LiteOrm getLiteOrm() {
        return liteOrm;
    }

    public LiteOrm getOrm() {
        return liteOrm;
    }

    public <T> ArrayList<T> queryAll(Class<T> clazz) {
        return liteOrm.query(clazz);
    }

    public <T> ArrayList<T> query(Class<T> clazz) {
        return liteOrm.query(clazz);
    }

    /** Rows whose column equals value. */
    public <T> ArrayList<T> queryWhere(Class<T> clazz, String column, Object value) {
        return liteOrm.query(new QueryBuilder<T>(clazz).whereEquals(column, value));
    }

    /** Rows whose column lies between start and end, both included. */
    public <T> ArrayList<T> queryWhere(Class<T> clazz, String column, String start, String end) {
        // The bounds are compared as text. Date strings sort correctly only when they share one
        // fixed-width format.
        return liteOrm.query(new QueryBuilder<T>(clazz).where(column + " BETWEEN ? AND ?", start, end));
    }

    public int countWhere(Class<?> clazz, String column, Object value) {
        // The count is narrowed to int.
        return (int) liteOrm.queryCount(new QueryBuilder<>(clazz).whereEquals(column, value));
    }

    public long insert(Object bean) {
        return liteOrm.insert(bean);
    }

    public int update(Object bean) {
        return liteOrm.update(bean);
    }

    public <T> int deleteAll(Class<T> clazz) {
        return liteOrm.deleteAll(clazz);
    }

    /** One BMI row per day: the day's row is replaced, else a row is added. */
    public void saveBmi(SMBMI bmi) {
        // When several rows share a day, only the first one's id is reused, and the others stay in
        // the table.
        List<SMBMI> sameDay = queryWhere(SMBMI.class, "mCurrentDay", bmi.getCurrentDay());
        if (sameDay.isEmpty()) {
            liteOrm.insert(bmi);
        } else {
            // Taking over the stored row's id turns the save into an update of that row instead of
            // a second row for the day.
            bmi.set_id(sameDay.get(0).get_id());
            liteOrm.update(bmi);
        }
    }

    /** Updates the row with the record's id, or adds it when it has none yet. */
    public void saveStatureInfo(HistoryStatureInfo info) {
        liteOrm.save(info);
    }
}
