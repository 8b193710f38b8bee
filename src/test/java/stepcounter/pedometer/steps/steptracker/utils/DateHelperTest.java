/*
 * Saves step rows for yesterday, today and tomorrow, then checks the day boundaries through
 * StepDataDao's queries and DateHelper's day and week helpers.
 */
package stepcounter.pedometer.steps.steptracker.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The day boundaries the step history rests on: days up to today, newest first, and a day range
 * by date keys.
 */
@RunWith(RobolectricTestRunner.class)
public class DateHelperTest {

    @Test
    public void historyStopsAtTodayAndRangesFollowDayKeys() {
        long now = System.currentTimeMillis();
        long day = 86400000L;
        // Tomorrow's row is the case the until-today query has to leave out.
        for (long time : new long[]{now - day, now, now + day}) {
            StepDataDao.saveStepData(StepDataDao.formatDay(time), 1000, 0L, 1f, 1f, 7500);
        }

        // The list comes newest first, today and then yesterday; the loop below shows tomorrow is
        // absent, since every row starts no later than today's start.
        List<StepData> untilToday = StepDataDao.getStepDataUntilToday(true);
        assertEquals(StepDataDao.formatDay(now), untilToday.get(0).getToday());
        assertEquals(StepDataDao.formatDay(now - day), untilToday.get(1).getToday());
        for (StepData data : untilToday) {
            assertTrue(data.getDateMills() <= DateHelper.startOfDay(now));
        }

        List<StepData> week = StepDataDao.getStepsBetweenDates(DateHelper.startOfWeek(now),
                DateHelper.endOfWeek(now), "asc");
        // Each row returned for the range must fall in the same week as now.
        for (StepData data : week) {
            assertEquals(DateHelper.startOfWeek(now), DateHelper.startOfWeek(data.getDateMills()));
        }
        // Adding one to the week's end reaches the start of the next week, so the span counts 7
        // whole days and the end is inclusive.
        assertEquals(7, DateHelper.daysBetween(DateHelper.startOfWeek(now), DateHelper.endOfWeek(now) + 1));
    }
}
