/*
 * Receives every broadcast sent by the app's notifications and first collapses the notification
 * shade. It then dispatches on the intent's action to open a screen, schedule a snooze or update
 * the weekly push state, recording a usage event for each. Unknown actions, and intents with no
 * action, get only the shade collapse. Daily and snooze-start taps share handleStepsRecord, which
 * opens the report and removes the daily notification.
 */
package stepcounter.pedometer.steps.steptracker.notification;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Method;

import stepcounter.pedometer.steps.steptracker.BaseApplication;
import stepcounter.pedometer.steps.steptracker.Navigator;
import stepcounter.pedometer.steps.steptracker.alarm.AlarmScheduler;
import stepcounter.pedometer.steps.steptracker.common.constants.AppConstants;
import stepcounter.pedometer.steps.steptracker.common.constants.EventNames;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.StepsRecordBean;
import stepcounter.pedometer.steps.steptracker.utils.abtest.NotificationAbHelper;
import stepcounter.pedometer.steps.steptracker.weekly.WeeklyPushState;

public class NotificationReceiver extends BroadcastReceiver
{

	private static final String LOG_TAG = NotificationReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent)
	{
		bbase.logD(LOG_TAG, "onReceiver");

		// Runs before any check of the intent, so the shade closes even for a null intent or an
		// unknown action.
		collapseStatusBar(context);
		if (intent != null)
		{
			String action = intent.getAction();
			if (action != null)
			{
				switch (action)
				{
					case AppConstants.SPORT_NOTIFICATION_START:
					{
						PreferenceHelper.getInstance().putBoolean("has_show_today_report", false);
						handleStepsRecord(context, intent);
						bbase.usage().record("Notification_Daily_Check", EventNames
								.getEventVersion());
						break;
					}
					case AppConstants.SPORT_NOTIFICATION_CLOCK_IN:
					{
						Navigator.openClockIn(context);
						bbase.usage().record("Notification_Clock_In_Click", EventNames
								.getEventVersion());
						break;
					}

					case AppConstants.SPORT_NOTIFICATION_SNOOZE_START:
					{
						handleStepsRecord(context, intent);
						bbase.usage().record("Notification_Snooze_Click", EventNames
								.getEventVersion());
						break;
					}
					case AppConstants.SPORT_NOTIFICATION_SNOOZE:
					{
						// Schedules a delayed repeat through AlarmScheduler and removes the daily
						// notification, id 20001, that carried the snooze button.
						AlarmScheduler.scheduleSnooze(context, 1800000L);
						NotificationHelper.cancelNotification(context, 20001);
						bbase.usage().record("Notification_Daily_Later", EventNames
								.getEventVersion());
						break;
					}

					case AppConstants.SPORT_NOTIFICATION_GO_MAIN:
					{
						// Opens the main screen directly while the app process is alive; otherwise
						// it launches the app from the start with no record.
						if (BaseApplication.isAppAlive())
						{
							Navigator.openMain(context);
						} else
						{
							Navigator.launchApp(context, null);
						}
						// The event name follows the same NotificationAbHelper split that chooses
						// between the progress and status layouts of the ongoing step
						// notification.
						String event_name = NotificationAbHelper.isShowDetailButton() ? "Click_Notification_Step_Goal" : "Notification_Steps_Click";
						bbase.usage().record(event_name, EventNames.getEventVersion());
						break;
					}

					case AppConstants.SPORT_NOTIFICATION_WEEKLY:
					{
						// A tap counts as the report seen and lifts the block of earlier swipes.
						WeeklyPushState.onPushClicked();
						if (BaseApplication.isAppAlive())
						{
							Navigator.openMain(context);
						} else
						{
							Navigator.launchApp(context, null);
						}
						bbase.usage().record("Notification_Weekly_Click", EventNames
								.getEventVersion());
						break;
					}
					case AppConstants.SPORT_NOTIFICATION_WEEKLY_DELETE:
					{
						WeeklyPushState.onPushRemoved();
						bbase.usage().record("Notification_Weekly_Delete", EventNames
								.getEventVersion());
						break;
					}
					// Only records the event; this arrives through the snooze notification's
					// delete intent, after that notification has already been removed.
					case AppConstants.SPORT_NOTIFICATION_DISMISS:
					{
						bbase.usage().record("Notification_Snooze_Dismiss", EventNames
								.getEventVersion());
						break;
					}

					default:
						break;
				}
			}
		}
	}

	/**
	 * Reads the record attached when the notification was posted, which is null if none was
	 * attached. The record is passed to the report screen or to the app launch. In both branches
	 * the daily notification, id 20001, is cancelled afterwards.
	 */
	private void handleStepsRecord(Context context, Intent intent)
	{
		StepsRecordBean bean = (StepsRecordBean) intent
				.getSerializableExtra("bean_steps_record");

		if (BaseApplication.isAppAlive())
		{
			Navigator.openReport(context, bean);
		} else
		{
			Navigator.launchApp(context, bean);
		}
		NotificationHelper.cancelNotification(context, 20001);
	}


	/**
	 * Collapses the expanded status bar through the hidden StatusBarManager API.
	 */
	@SuppressLint("PrivateApi")
	public static void collapseStatusBar(Context context)
	{
		Object statusBarManager = context.getSystemService("statusbar");
		try
		{
			Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
			Method collapse;
			// The method name is chosen by API level. If the class lookup, method lookup or invoke
			// fails, the exception is caught and printed, so onReceive still goes on to handle the
			// action.
			if (Build.VERSION.SDK_INT >= 17)
			{
				collapse = statusbarManager.getMethod("collapsePanels");
			} else
			{
				collapse = statusbarManager.getMethod("collapse");
			}
			collapse.invoke(statusBarManager);
		} catch (Exception ex)
		{
			ThrowableExtension.printStackTrace(ex);
		}
	}

	public static void reserved(Context context)
	{
	}
}
