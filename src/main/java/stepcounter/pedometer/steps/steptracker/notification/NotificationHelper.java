/*
 * Builds and posts the app's one-shot notifications: a generic one driven by a NotificationParams
 * object, a daily steps report, a snooze reminder, a clock-in prompt and a weekly report. Every
 * tap or removal comes back as a broadcast to NotificationReceiver, and the action string on that
 * broadcast picks what happens next. Each kind uses one fixed integer both as its PendingIntent
 * request code and as its notification id. Posting again therefore replaces the earlier
 * notification, and cancelNotification can remove it by that number. On Android O and later each
 * kind first creates its own channel, and repeating that call for an existing channel id does not
 * fail.
 */
package stepcounter.pedometer.steps.steptracker.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.daltedex.business.bbase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.common.constants.AppConstants;
import stepcounter.pedometer.steps.steptracker.common.constants.EventNames;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.StepsRecordBean;
import stepcounter.pedometer.steps.steptracker.utils.DeviceLocale;
import stepcounter.pedometer.steps.steptracker.utils.FormatUtils;

public class NotificationHelper
{
	/**
	 * Posts a notification whose custom layout shows the params' title, content and image, and
	 * ignores a null params object. The request code is reused as the notification id. A delete
	 * intent is added only when a delete action is set.
	 */
	public static void showNotification(Context context, NotificationParams noti_params)
	{
		if (noti_params == null)
		{
			return;
		}

		Intent notificationIntent = new Intent(context, NotificationReceiver.class);
		notificationIntent.setAction(noti_params.getAction());
		// FLAG_UPDATE_CURRENT keeps one PendingIntent per request code and action and replaces its
		// extras on each post instead of creating a new one.
		PendingIntent pendingIntent = PendingIntent
				.getBroadcast(context, noti_params.getRequestCode(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);


		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// On O and later the channel's importance decides how prominent the post is; the
			// builder priority set below only matters on older versions.
			NotificationChannel notificationChannel = new NotificationChannel(noti_params.getChannelId(), noti_params.getChannelName(), NotificationManager.IMPORTANCE_HIGH);
			notificationManager.createNotificationChannel(notificationChannel);
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, noti_params.getChannelId());

		builder.setPriority(NotificationCompat.PRIORITY_MAX)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent)
				.setDefaults(NotificationCompat.DEFAULT_SOUND)
				.setSmallIcon(R.drawable.noti_small_icon)
				.setTicker(noti_params.getTitle());
		// The delete intent shares the request code with the content intent but carries a
		// different action, so the two remain separate PendingIntents and neither overwrites the
		// other.
		if (noti_params.getDeleteAction() != null)
		{
			Intent deleteIntent = new Intent(context, NotificationReceiver.class);
			deleteIntent.setAction(noti_params.getDeleteAction());
			builder.setDeleteIntent(PendingIntent.getBroadcast(context, noti_params.getRequestCode(), deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		}

		// noti layout
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.custom_notification);


		// title
		views.setTextViewText(R.id.notification_seven_title, noti_params.getTitle());
		// context
		views.setTextViewText(R.id.notification_seven_context, noti_params.getContent());
		// img
		views.setImageViewResource(R.id.progress_img, noti_params.getImageRes());

		Notification notification = builder.build();
		notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
		// On Jelly Bean and later the expanded view gets the same layout as the collapsed one, and
		// contentView is then set for every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			notification = builder.build();
			notification.bigContentView = views;
		}

		notification.contentView = views;

		notificationManager.notify(noti_params.getRequestCode(), notification);
	}

	/**
	 * Posts the daily report under id and request code 20001. Its text comes from the record, or,
	 * when the record is null, from zero steps and yesterday's date. Taps are handled only through
	 * the layout's click targets: the start button and body open the report, and the snooze button
	 * defers it. No content intent is set on the builder.
	 */
	public static void showDailyNotification(Context context, StepsRecordBean recordBean)
	{
		bbase.usage().record("Notification_Daily_Show", EventNames
				.getEventVersion());

		// Stays "0" when no record is given; with a record, the step count is turned into text and
		// passed through formatThousands.
		String steps = "0";
		String date;
		if (recordBean != null)
		{
			steps = FormatUtils.formatThousands(recordBean.getSteps() + "");
			date = FormatUtils.formatCompactDate(recordBean.getDateName());
		}
		else
		{
			// if bean is null, we show yesterday's report
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			Calendar cal = Calendar.getInstance();
			// Calendar.add rolls back across month and year boundaries, so on the first day of a
			// month this gives the last day of the previous month. The yyyyMMdd text then goes
			// through the same formatCompactDate as a record's date name.
			cal.add(Calendar.DAY_OF_MONTH, -1);
			date = FormatUtils.formatCompactDate(sdf.format(cal.getTime()));
		}

		// The subtitle format receives the date as its first argument and the step count as its
		// second.
		String contextText = String.format(context.getResources().getString(R.string.noti_daily_subtitle), date, steps);

		Intent notificationIntent = new Intent(context, NotificationReceiver.class);
		notificationIntent.setAction(AppConstants.SPORT_NOTIFICATION_START);
		if (recordBean != null)
		{
			// The record is attached only when present, so handleStepsRecord in the receiver can
			// read a null extra.
			notificationIntent.putExtra("bean_steps_record", recordBean);
		}
		PendingIntent pendingIntent = PendingIntent
				.getBroadcast(context, 20001, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Intent snoozeIntent = new Intent(context, NotificationReceiver.class);
		snoozeIntent.setAction(AppConstants.SPORT_NOTIFICATION_SNOOZE);
		// Snooze uses the same request code 20001 as the start intent but a different action, so
		// it gets its own PendingIntent instead of replacing the start one.
		PendingIntent snoozePendingIntent = PendingIntent
				.getBroadcast(context, 20001, snoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			NotificationChannel notificationChannel = new NotificationChannel("step_daily_01", "daily", NotificationManager.IMPORTANCE_HIGH);
			notificationManager.createNotificationChannel(notificationChannel);
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "step_daily_01");

		String title = context.getResources().getString(R.string.noti_daily_title);

		builder.setPriority(NotificationCompat.PRIORITY_MAX)
				.setAutoCancel(true)
				.setDefaults(NotificationCompat.DEFAULT_SOUND)
				.setSmallIcon(R.drawable.noti_small_icon)
				.setTicker(title);

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.custom_notification);


		views.setTextViewText(R.id.notification_seven_title, title);
		views.setTextViewText(R.id.notification_seven_context, contextText);
		// Stamps the layout with the time this method runs, not the time the report covers.
		views.setTextViewText(R.id.time, formatCurrentTime());
		views.setOnClickPendingIntent(R.id.btnStart, pendingIntent);
		views.setOnClickPendingIntent(R.id.btnSnooze, snoozePendingIntent);
		views.setOnClickPendingIntent(R.id.support_content, pendingIntent);

		Notification notification = builder.build();
		notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			notification = builder.build();
			notification.bigContentView = views;
		}


		notification.contentView = views;

		// Id 20001 is what NotificationReceiver cancels after a start or snooze tap.
		notificationManager.notify(20001, notification);
	}

	/**
	 * Posts the reminder that follows a snooze under id and request code 20002. It uses a plain
	 * layout set through setContent, and no text is filled in here. Tapping sends
	 * SPORT_NOTIFICATION_SNOOZE_START, with the record attached when present. Swiping it away
	 * sends SPORT_NOTIFICATION_DISMISS.
	 */
	public static void showSnoozeNotification(Context context, StepsRecordBean recordBean)
	{
		bbase.usage().record("Notification_Snooze_Show", EventNames
				.getEventVersion());

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification);

		Intent notificationIntent = new Intent(context, NotificationReceiver.class);
		notificationIntent.setAction(AppConstants.SPORT_NOTIFICATION_SNOOZE_START);
		if (recordBean != null)
		{
			notificationIntent.putExtra("bean_steps_record", recordBean);
		}
		PendingIntent pendingIntent = PendingIntent
				.getBroadcast(context, 20002, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Intent deleteIntent = new Intent(context, NotificationReceiver.class);
		deleteIntent.setAction(AppConstants.SPORT_NOTIFICATION_DISMISS);
		PendingIntent cancelPendingIntent = PendingIntent
				.getBroadcast(context, 20002, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			NotificationChannel notificationChannel = new NotificationChannel("step_snooze_01", "snooze", NotificationManager.IMPORTANCE_HIGH);
			notificationManager.createNotificationChannel(notificationChannel);
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "step_snooze_01");

		String title = context.getResources().getString(R.string.noti_snooze_title);

		builder.setContent(views)
				.setContentIntent(pendingIntent)
				.setDeleteIntent(cancelPendingIntent)
				.setTicker(title)
				.setSmallIcon(R.drawable.noti_small_icon)
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setDefaults(NotificationCompat.DEFAULT_SOUND)
				.setAutoCancel(true);

		Notification notification = builder.build();
		notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(20002, notification);
	}

	/**
	 * Posts the clock-in prompt through the generic path with id 20006; no delete action is set,
	 * so removing it sends nothing.
	 */
	public static void showClockInNotification(Context context)
	{
		NotificationParams params = new NotificationParamsBuilder()
				.setAction(AppConstants.SPORT_NOTIFICATION_CLOCK_IN)
				.setRequestCode(20006)
				.setChannelId("clock_in_01")
				.setChannelName("clock-in")
				.setImageRes(R.drawable.ic_steps_per_day_1)
				.setTitle(context.getString(R.string.clock_in_notification_title))
				.setContent(context.getString(R.string.clock_in_notification_content))
				.build();
		showNotification(context, params);
	}

	/**
	 * Removes any notification posted with this id; the request codes used in this class double as
	 * notification ids.
	 */
	public static void cancelNotification(Context context, int requestCode)
	{
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(requestCode);
	}

	/**
	 * Formats the current time with the system locale. For example, at ten past two in the
	 * afternoon in an English locale, "HH:mm aaa" gives "14:10 PM": the 24-hour field followed by
	 * the AM/PM marker.
	 */
	public static String formatCurrentTime()
	{
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm aaa", DeviceLocale
				.getSystemLocale());
		return timeFormat.format(new Date());
	}

	/**
	 * Posts the weekly report with id 20008 and text supplied by the caller. Tapping sends
	 * SPORT_NOTIFICATION_WEEKLY, and swiping it away sends SPORT_NOTIFICATION_WEEKLY_DELETE; the
	 * receiver hands both on to WeeklyPushState.
	 */
	public static void showWeeklyNotification(Context context, String title, String contextText)
	{
		NotificationParams params = new NotificationParamsBuilder()
				.setAction(AppConstants.SPORT_NOTIFICATION_WEEKLY)
				.setDeleteAction(AppConstants.SPORT_NOTIFICATION_WEEKLY_DELETE)
				.setRequestCode(20008)
				.setChannelId("weekly_01")
				.setChannelName("weekly")
				.setImageRes(R.drawable.weekly_notification_logo)
				.setTitle(title)
				.setContent(contextText)
				.build();

		showNotification(context, params);
	}
}
