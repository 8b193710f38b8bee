package stepcounter.pedometer.steps.steptracker.common;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stepcounter.pedometer.steps.steptracker.data.dao.preference.PreferenceStore;
import stepcounter.pedometer.steps.steptracker.taskcenter.base.BaseSPHandler;
import stepcounter.pedometer.steps.steptracker.taskcenter.base.TaskCenterPreferences;

import static org.junit.Assert.assertEquals;

/**
 * Values written under one store's name are read under the others': the inviter that the
 * install referrer brings is the one the guide's login page reads, and the task-center cache
 * the home screen writes is the one the task center reads.
 */
@RunWith(RobolectricTestRunner.class)
public class OneSettingsStoreForScreensTest {

    @Test
    public void inviterAndTaskCenterCacheAreReadWhereTheyAreWritten() {
        // The referrer carries the inviter's fb id and user id as query pairs. The user id is read
        // back as a long.
        new EncourageInstallReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent().putExtra("referrer", "step_fb_id=fb77&step_user_id=42"));
        // GuideLoginFragment's reads
        assertEquals("fb77", PreferenceStore.getInstance().getString("inviter_fb_id", ""));
        assertEquals(42L, PreferenceStore.getInstance().getLong("inviter_user_id", -1L));
        // The same value is read through the business library's PreferenceHelper as well.
        assertEquals("fb77", com.daltedex.business.utils.PreferenceHelper.getInstance().getString("inviter_fb_id", ""));

        // MainFragment's write, FlowerTaskHelper's read
        TaskCenterPreferences.getInstance().putString("TASK_CENTER_CHECK_IN_CACHE", "{\"days\":3}");
        // The value is written through TaskCenterPreferences and read back through BaseSPHandler.
        assertEquals("{\"days\":3}", BaseSPHandler.getInstance().getString("TASK_CENTER_CHECK_IN_CACHE", ""));
    }
}
