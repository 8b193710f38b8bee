/*
 * Tests the clock-in page against the loopback server from TestServer, with a user logged in
 * through login. The setup moves the default time zone, and the ClockInHelper date format, to a
 * zone where the current hour is 6; tearDown restores both. The test joins, clocks in and waits
 * for the day count, then checks that a second tap is refused and that the server still counts
 * one.
 */
package stepcounter.pedometer.steps.steptracker.clockin;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.TestServer;
import stepcounter.pedometer.steps.steptracker.TestServer.Answer;
import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.ClockInCountBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.impl.ClockInHttpDaoImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static stepcounter.pedometer.steps.steptracker.TestServer.login;
import static stepcounter.pedometer.steps.steptracker.TestServer.waitFor;

/**
 * A signed-in user joins the get-up-early challenge and clocks in at 6 in the morning: the server
 * keeps the day and the page shows it done; a second clock-in the same day is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockInDetailActivityTest {
    @Rule
    public final TestServer server = new TestServer();
    /**
     * The zone in effect at setUp, restored in tearDown because TimeZone.setDefault changes it for
     * the whole JVM.
     */
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        // A zone where it is now between 6 and 7 in the morning, the clock-in time
        zone = TimeZone.getDefault();
        // Hours to add to UTC to reach 6 o'clock. The double modulo keeps the result in 0..23 even
        // when the difference is negative: at 14 UTC, (6-14)%24 is -8, plus 24 gives 16, and 16%24
        // stays 16.
        int offset = ((6 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)) % 24 + 24) % 24;
        // Offsets above 14 become negative, which keeps them in -9..+14: 16 turns into -8, and 14
        // UTC minus 8 hours is 6.
        TimeZone early = new SimpleTimeZone((offset > 14 ? offset - 24 : offset) * 3600000, "early");
        TimeZone.setDefault(early);
        // The helper's formatter holds its own zone, so it is set as well as the default.
        ClockInHelper.Companion.getSdf().setTimeZone(early);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        ClockInHelper.Companion.getSdf().setTimeZone(zone);
    }

    @Test
    public void joiningAndClockingInIsKeptByTheServerOnceADay() throws Exception {
        login("Eve");
        ClockInDetailActivity page = Robolectric.buildActivity(ClockInDetailActivity.class).setup().get();
        TextView button = page.findViewById(R.id.clock_in_btn);
        TextView days = page.findViewById(R.id.clock_in_days_tv);
        assertEquals("Join the challenge", button.getText().toString());
        button.performClick();
        assertEquals("Clock in", button.getText().toString());

        button.performClick();
        // The clock-in answer comes from the server on another thread, so the days label is polled
        // while the looper runs until it reads "1 days".
        waitFor(() -> "1 days".contentEquals(days.getText()));
        assertEquals("Clocked in today", button.getText().toString());
        assertFalse(button.isEnabled());
        assertEquals(1, serverCount().count);

        button.performClick();
        assertEquals("Clocked in today", ShadowToast.getTextOfLatestToast());
        ClockInCountBean kept = serverCount();
        assertEquals(1, kept.count);
        assertEquals(StepDataDao.getTodayDate(), kept.clock_in_today);
    }

    /**
     * Asks the server for today's clock-in count through the app's HTTP client and waits until the
     * Answer holds the result.
     */
    private static ClockInCountBean serverCount() throws InterruptedException {
        Answer<ClockInCountBean> count = new Answer<>();
        new ClockInHttpDaoImpl().getClockInCount(StepDataDao.getTodayDate(), count);
        return (ClockInCountBean) count.get();
    }
}
