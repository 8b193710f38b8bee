/*
 * Saves today's step record twice through StepDataDao and reads it back through the DAO, then
 * opens the database file directly with a read-only SQLiteDatabase and queries the step table for
 * the same day.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A day's steps are kept in the database file: a second save only raises them, and another
 * connection to the file reads the row back.
 */
@RunWith(RobolectricTestRunner.class)
public class StepDatabaseTest {

    @Test
    public void dayRecordIsKeptInTheDatabaseFile() {
        String today = StepDataDao.getTodayDate();
        StepDataDao.saveStepData(today, 4200, 600L, 150f, 3000f, 8000);
        // Lower steps but a higher target: the assertions below expect a single row that keeps
        // 4200 steps while its target becomes 9000.
        StepDataDao.saveStepData(today, 1000, 0L, 10f, 10f, 9000);

        List<StepData> rows = StepDataDao.getTodaySteps();
        assertEquals(1, rows.size());
        assertEquals(4200, rows.get(0).getStep());
        assertEquals(9000, rows.get(0).getTargetSteps());

        // Uses the path of the ORM's writable database, so the second connection reads the very
        // file the DAO wrote.
        String path = DbHelper.getInstance().getLiteOrm().getWritableDatabase().getPath();
        assertTrue(path.endsWith(DbHelper.DB_NAME));
        SQLiteDatabase other = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = other.rawQuery("select step from step where today=?", new String[]{today})) {
            assertTrue(c.moveToFirst());
            assertEquals(4200, c.getInt(0));
        } finally {
            other.close();
        }
    }
}
