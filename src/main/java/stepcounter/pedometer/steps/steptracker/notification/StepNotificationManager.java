/*
 * Keeps a single ongoing step-count notification, id 20003, up to date through a process-wide
 * singleton. One builder on a low-importance channel is created on first use and then reused. Each
 * update builds a fresh notification from it with a newly filled layout: a steps-versus-goal
 * progress view or a steps, distance and active-time status view, as chosen by
 * NotificationAbHelper. The enabled flag is persisted in preferences, and the first post is
 * delayed by two seconds.
 */
package stepcounter.pedometer.steps.steptracker.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceHelper;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.common.constants.AppConstants;
import stepcounter.pedometer.steps.steptracker.common.constants.EventNames;
import stepcounter.pedometer.steps.steptracker.utils.FormatUtils;
import stepcounter.pedometer.steps.steptracker.utils.abtest.NotificationAbHelper;

public class StepNotificationManager
{

	private static final String LOG_TAG = StepNotificationManager.class.getSimpleName();

	/**
	 * Holder to the singleton instance.
	 */
	private static StepNotificationManager instance;

	private NotificationManager notificationManager;

	/**
	 * Current show state.
	 */
	private boolean notificationShown = false;
	/**
	 * Is notification enabled.
	 */
	private boolean enabled = true;

	private PreferenceHelper prefs;

	/**
	 * Step goal cached from preferences. Only the status layout reads it; the progress layout
	 * rereads the preference on each update, so only the status view depends on
	 * loadDefaultPlanSteps after the goal changes.
	 */
	private int defaultPlanSteps;
	private Context context;
	private RemoteViews remoteViews;
	/**
	 * Null until the first update is built; updateNotification checks this to choose the delayed
	 * first post.
	 */
	private Notification notification;

	private NotificationCompat.Builder builder;

	private StepNotificationManager()
	{
	}

	private StepNotificationManager(Context context)
	{
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context
				.NOTIFICATION_SERVICE);

		prefs = PreferenceHelper.getInstance();
		enabled = prefs.getBoolean("show_step_notification", true);

		loadDefaultPlanSteps();

		bbase.usage().record("Notification_Steps_Show", EventNames
				.getEventVersion());
	}

	/*
	 * Singleton accessor.
	 */
	public static StepNotificationManager getInstance(Context context)
	{
		// Only the first caller's context is stored; later calls return the same instance whatever
		// context they pass.
		if (instance == null)
		{
			synchronized (StepNotificationManager.class)
			{
				if (instance == null)
				{
					instance = new StepNotificationManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Fills the progress layout with the current and target steps; the bar's maximum is the
	 * target, so a count above the goal shows a full bar.
	 */
	private void showStepsProgress(int steps, int targetSteps)
	{
		if (notification == null)
		{
			ensureBuilder();
		}

		remoteViews = new RemoteViews(bbase.app().getPackageName(), R.layout.notification_detail_status);

		remoteViews.setTextViewText(R.id.current_step, FormatUtils.formatInteger(steps));
		remoteViews.setTextViewText(R.id.target_step, " / " + FormatUtils.formatInteger(targetSteps));
		remoteViews.setProgressBar(R.id.pb_noti_progress, targetSteps, steps, false);

		// Each update builds a new Notification from the shared builder and reposts it under id
		// 20003, replacing the previous one. FLAG_NO_CLEAR keeps it from being removed when the
		// user clears notifications.
		notification = builder.build();
		notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			notification.bigContentView = remoteViews;
		}
		notification.contentView = remoteViews;
		notificationManager.notify(20003, notification);
		notificationShown = true;
	}

	private void showStatusNotification(int steps, float distance, float calories, String
			activeTime)
	{
		if (notification == null)
		{
			ensureBuilder();
		}

		// get status view
		fillStatusView(steps, distance, calories, activeTime);

		notification = builder.build();
		notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			notification.bigContentView = remoteViews;
		}
		notification.contentView = remoteViews;
		notificationManager.notify(20003, notification);
		notificationShown = true;
	}

	/**
	 * Load default plan steps from preferences.
	 */
	public void loadDefaultPlanSteps()
	{
		defaultPlanSteps = prefs.getInt("default_plan_step", AppConstants.STEP_GOAL_DEFAULT);
	}

	/**
	 * Disable the notification.
	 */
	public void disableNotification()
	{
		// The choice is persisted, so an instance created after a restart also starts disabled.
		prefs.putBoolean("show_step_notification", false);
		enabled = false;

		cancelNotification();
	}

	/**
	 * Enable the notification.
	 */
	public void enableNotification()
	{
		// Only records the choice; nothing is posted until the next updateNotification call.
		prefs.putBoolean("show_step_notification", true);
		enabled = true;
	}

	/**
	 * Cancel the step counter notification.
	 */
	private void cancelNotification()
	{
		// notificationShown becomes true only after a post, so calling this before the first post
		// does nothing.
		if (notificationShown)
		{
			bbase.logD(LOG_TAG, "cancel notification");
			notificationManager.cancel(20003);
			notificationShown = false;
		}
	}

	/**
	 * Update the status bar notification, which indicates today's walked steps summary.
	 *
	 * @return <code>false</code> if the notification is disabled or no context is available.
	 */
	public boolean updateNotification(int steps, float distance, float calories, String
			activeTime)
	{
		if (!enabled || context == null)
		{
			// The notification is disabled.
			return false;
		}

		// While notification is null, every call schedules its own post on a Handler tied to the
		// calling thread's Looper, so that thread must have one. Calls made within the two-second
		// window each post once when their delay ends. The runnable rereads the A/B choice when it
		// runs.
		if (notification == null)
		{
			// The first update is posted with a delay.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					NotificationAbHelper.triggerDiversion();
					if (NotificationAbHelper.isShowDetailButton())
					{
						showStepsProgress(steps, PreferenceHelper.getInstance()
								.getInt("default_plan_step", AppConstants.STEP_GOAL_DEFAULT));
					}
					else
					{
						showStatusNotification(steps, distance, calories, activeTime);
					}
				}
			}, 2000L);
		}
		else
		{
			// Later updates post at once, and the progress layout reads the goal from preferences
			// on each one.
			NotificationAbHelper.triggerDiversion();
			if (NotificationAbHelper.isShowDetailButton())
			{
				showStepsProgress(steps, PreferenceHelper.getInstance()
						.getInt("default_plan_step", AppConstants.STEP_GOAL_DEFAULT));
			}
			else
			{
				showStatusNotification(steps, distance, calories, activeTime);
			}
		}

		// True means an update was posted or scheduled, not that it is already showing.
		return true;
	}

	public Notification getNotification()
	{
		return notification;
	}

	/**
	 * Creates the channel and builder only once. The low channel importance keeps the frequent
	 * updates quiet on O and later. Taps send the gomain action to NotificationReceiver with
	 * request code 20003.
	 */
	private void ensureBuilder()
	{
		if (builder == null)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				NotificationChannel notificationChannel = new NotificationChannel
						("step_permanent_01", "permanent", NotificationManager.IMPORTANCE_LOW);
				if (notificationManager != null)
				{
					notificationManager.createNotificationChannel(notificationChannel);
				}
			}
			builder = new NotificationCompat.Builder(context, "step_permanent_01");

			Intent notificationIntent = new Intent(context, NotificationReceiver.class);
			notificationIntent.setAction("daltedex.steps.sport.notification.gomain");
			PendingIntent pendingIntent = PendingIntent
					.getBroadcast(context, 20003, notificationIntent, PendingIntent
							.FLAG_UPDATE_CURRENT);

			builder.setOngoing(true)
					.setContentIntent(pendingIntent)
					.setPriority(NotificationCompat.PRIORITY_MAX)
					.setAutoCancel(false)
					.setSmallIcon(R.drawable.noti_small_icon);
		}
	}

	/**
	 * Steps are formatted through formatThousands and distance with one decimal place; the bar's
	 * maximum is the cached defaultPlanSteps, not a fresh preference read.
	 */
	private void fillStatusView(int steps, float distance, float calories, String activeTime)
	{
		remoteViews = new RemoteViews(bbase.app().getPackageName(), R.layout.notification_step_status);

		remoteViews.setTextViewText(R.id.tv_noti_steps, FormatUtils.formatThousands(String.valueOf(steps)));

		remoteViews.setTextViewText(R.id.tv_noti_distance, "" + FormatUtils.formatFloatOneDecimal(distance));

		remoteViews.setTextViewText(R.id.tv_noti_activeTime, activeTime);
		remoteViews.setProgressBar(R.id.pb_noti_progress, defaultPlanSteps, steps, false);
	}
}
