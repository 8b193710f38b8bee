/*
 * Collects notification settings through chained setters that each return this builder, then turns
 * them into a NotificationParams for NotificationHelper.showNotification.
 */
package stepcounter.pedometer.steps.steptracker.notification;

public class NotificationParamsBuilder
{
	private String action;
	private String channelId;
	private String channelName;
	private String title;
	private String deleteAction;

	public NotificationParamsBuilder setAction(String action)
	{
		this.action = action;
		return this;
	}

	public NotificationParamsBuilder setRequestCode(int requestCode)
	{
		this.requestCode = requestCode;
		return this;
	}

	public NotificationParamsBuilder setChannelId(String channelId)
	{
		this.channelId = channelId;
		return this;
	}

	public NotificationParamsBuilder setChannelName(String channelName)
	{
		this.channelName = channelName;
		return this;
	}

	public NotificationParamsBuilder setTitle(String title)
	{
		this.title = title;
		return this;
	}

	public NotificationParamsBuilder setContent(String content)
	{
		this.content = content;
		return this;
	}

	public NotificationParamsBuilder setImageRes(int imageRes)
	{
		this.imageRes = imageRes;
		return this;
	}

	private int requestCode;
	private String content;
	private int imageRes;

	/**
	 * Creates a new NotificationParams from the current values, so the builder can be reused.
	 * Fields never set stay null or 0, and a null delete action makes showNotification skip the
	 * delete intent.
	 */
	public NotificationParams build()
	{
		return new NotificationParams(action, requestCode, channelId, channelName, title, content, imageRes, deleteAction);
	}

	public NotificationParamsBuilder setDeleteAction(String deleteAction)
	{
		this.deleteAction = deleteAction;
		return this;
	}
}
