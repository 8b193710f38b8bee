/*
 * Orders two instants or calendars by calendar month: negative for an earlier month, zero for the
 * same month, positive for a later one.
 */
package stepcounter.pedometer.steps.steptracker.reform.trends.data.impl

import java.util.Calendar

fun compareMonth(t1: Long, t2: Long): Int {
    val date1 = Calendar.getInstance()
    val date2 = Calendar.getInstance()
    date1.timeInMillis = t1
    date2.timeInMillis = t2
    return compareMonth(date1, date2)
}

fun compareMonth(c1: Calendar, c2: Calendar): Int {
    val y1 = c1.get(Calendar.YEAR)
    val y2 = c2.get(Calendar.YEAR)

    // Across years only the year difference is returned, so the sign holds but not the size:
    // December against the next January gives -1.
    return if (y1 == y2) {
        c1.get(Calendar.MONTH) - c2.get(Calendar.MONTH)
    } else {
        y1 - y2
    }
}
