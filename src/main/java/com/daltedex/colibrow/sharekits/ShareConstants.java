/*
 * Shared keys and values that tie ShareLauncher's Intents to ShareActivity's extras and results,
 * plus a WebP media type and upload event names.
 */
package com.daltedex.colibrow.sharekits;

import okhttp3.MediaType;

public class ShareConstants
{
  public static final String EXTRA_CHANNEL_TYPE = "CHANNEL_TYPE";
  /**
   * Holds a Serializable params object whose class must match the channel type, because
   * ShareActivity casts it directly.
   */
  public static final String EXTRA_CHANNEL_PARAMS = "CHANNEL_PARAMS";

  public static final String EXTRA_ACTIVITY_RESULT_DATA = "ACTIVITY_RESULT_DATA";
  public static final String EXTRA_LOGIN_RESULT_DATA = "LOGIN_RESULT_DATA";

  /**
   * Sent under EXTRA_ACTIVITY_RESULT_DATA together with result code 444444.
   */
  public static final String ERROR_NO_READ_PERMISSION = "NO_READ_PERMISSION_FAILS";

  /**
   * Parsed once, when the class loads.
   */
  public static final MediaType WEBP_MEDIA_TYPE = MediaType.parse("image/webp");

  public static final String EVENT_SHARE_UPLOAD_BITMAP = "share_upload_bitmap";
  public static final String EVENT_UPLOAD_BITMAP_TIME = "upload_bitmap_time";
  public static final String EVENT_UPLOAD_BITMAP_SIZE = "upload_bitmap_size";
  public static final String EVENT_UPLOAD_IS_WIFI = "upload_is_wifi";
  public static final String EVENT_UPLOAD_IS_MOBILE = "upload_is_mobile";

}
