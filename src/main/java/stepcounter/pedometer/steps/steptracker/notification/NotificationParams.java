/*
 * Immutable value object: the constructor takes all eight values and only getters follow, so one
 * params object can be shared or reused without change.
 */
package stepcounter.pedometer.steps.steptracker.notification;

/**
 * What NotificationHelper.showNotification posts, as built by NotificationParamsBuilder. The
 * request code is also the notification id.
 */
public class NotificationParams
{
	private final String action;
	/**
	 * Because this value is also the notification id, two params objects with the same code
	 * replace each other's notification.
	 */
	private final int requestCode;
	private final String channelId;
	private final String channelName;
	private final String title;
	private final String content;
	private final int imageRes;
	private final String deleteAction;

	/**
	 * Six of the eight parameters are strings, so swapping title and content, or the two channel
	 * values, still compiles.
	 */
	public NotificationParams(String action, int requestCode, String channelId, String channelName,
							  String title, String content, int imageRes, String deleteAction)
	{
		this.action = action;
		this.requestCode = requestCode;
		this.channelId = channelId;
		this.channelName = channelName;
		this.title = title;
		this.content = content;
		this.imageRes = imageRes;
		this.deleteAction = deleteAction;
	}

	public String getAction()
	{
		return action;
	}

	public int getRequestCode()
	{
		return requestCode;
	}

	public String getChannelId()
	{
		return channelId;
	}

	public String getChannelName()
	{
		return channelName;
	}

	public String getTitle()
	{
		return title;
	}

	public String getContent()
	{
		return content;
	}

	public int getImageRes()
	{
		return imageRes;
	}

	/** Sent when the notification is swiped away; null for none. */
	public String getDeleteAction()
	{
		return deleteAction;
	}
}
