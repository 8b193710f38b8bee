/*
 * Public entry point that starts ShareActivity for one channel by putting a channel type code and
 * a params object into an explicit Intent. The Context variants use startActivity and get no
 * result. The ForResult variants use startActivityForResult with the caller's request code, so the
 * result codes set by ShareActivity reach the caller's onActivityResult. The type code chosen here
 * selects the branch of ShareActivity.dispatchChannel, so the codes in both classes must stay in
 * step. A holder class keeps one instance per process.
 */
package com.daltedex.colibrow.sharekits;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.daltedex.colibrow.sharekits.channel.facebook.FacebookInviteParam;
import com.daltedex.colibrow.sharekits.channel.facebook.FacebookParam;
import com.daltedex.colibrow.sharekits.channel.instagram.InstagramParam;
import com.daltedex.colibrow.sharekits.channel.others.OtherParam;
import com.daltedex.colibrow.sharekits.channel.twitter.TwitterParam;
import com.daltedex.colibrow.sharekits.pattern.ResultListener;

public class ShareLauncher
{
  private ResultListener<com.facebook.share.widget.AppInviteDialog.Result> shareCallback;

  private ShareLauncher()
  {
  }

  public static ShareLauncher getInstance()
  {
    return InstanceHolder.instance;
  }

  public void shareToFacebook(Context context, FacebookParam params)
  {
    Intent intent = new Intent(context, ShareActivity.class);
    // Code 0 runs the upload-then-share Facebook image flow, with params cast to FacebookParam.
    intent.putExtra(ShareConstants.EXTRA_CHANNEL_TYPE, 0);
    intent.putExtra(ShareConstants.EXTRA_CHANNEL_PARAMS, params);
    context.startActivity(intent);
  }

  /**
   * Results are 30000 when shared, 30001 when cancelled, 30002 on failure with the message in
   * EXTRA_ACTIVITY_RESULT_DATA, or 444444 when storage permission is denied.
   */
  public void shareToFacebookForResult(Activity activity, FacebookParam params, int requestCode)
  {
    Intent intent = new Intent(activity, ShareActivity.class);
    intent.putExtra(ShareConstants.EXTRA_CHANNEL_TYPE, 0);
    intent.putExtra(ShareConstants.EXTRA_CHANNEL_PARAMS, params);
    activity.startActivityForResult(intent, requestCode);
  }

  public void shareLinkToFacebook(Context context, FacebookParam params)
  {
    Intent intent = new Intent(context, ShareActivity.class);
    // Code 6 shares the params' link URL without uploading and returns the same codes as code 0.
    intent.putExtra(ShareConstants.EXTRA_CHANNEL_TYPE, 6);
    intent.putExtra(ShareConstants.EXTRA_CHANNEL_PARAMS, params);
    context.startActivity(intent);
  }

  public void shareLinkToFacebookForResult(Activity activity, FacebookParam params, int requestCode)
  {
    Intent intent = new Intent(activity, ShareActivity.class);
    intent.putExtra(ShareConstants.EXTRA_CHANNEL_TYPE, 6);
    intent.putExtra(ShareConstants.EXTRA_CHANNEL_PARAMS, params);
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * Unlike the other ForResult methods, this one takes the request code before the params. Its
   * results reuse 30000–30002, so use a distinct request code to tell invites from shares.
   */
  public void inviteFriendsOnFacebook(Activity activity, int requestCode, FacebookInviteParam params)
  {
    Intent intent = new Intent(activity, ShareActivity.class);
    intent.putExtra(ShareConstants.EXTRA_CHANNEL_TYPE, 5);
    intent.putExtra(ShareConstants.EXTRA_CHANNEL_PARAMS, params);
    activity.startActivityForResult(intent, requestCode);
  }

  //登录Facebook
  public void loginWithFacebookForResult(Activity activity, int requestCode)
  {
    // No params extra is sent. ShareActivity returns 20000 with the access token in
    // EXTRA_LOGIN_RESULT_DATA on success, 20001 on cancel and 20002 on error. It returns 444444 if
    // storage permission is refused, because that check runs before every channel.
    Intent intent = new Intent(activity, ShareActivity.class);
    intent.putExtra(ShareConstants.EXTRA_CHANNEL_TYPE, 4);
    activity.startActivityForResult(intent, requestCode);
  }

  public void shareToInstagram(Context context, InstagramParam params)
  {
    Intent intent = new Intent(context, ShareActivity.class);
    // Code 2 routes to the Instagram branch, which skips the share when params is null.
    intent.putExtra(ShareConstants.EXTRA_CHANNEL_TYPE, 2);
    intent.putExtra(ShareConstants.EXTRA_CHANNEL_PARAMS, params);
    context.startActivity(intent);
  }

  public void shareToTwitter(Context context, TwitterParam params)
  {
    Intent intent = new Intent(context, ShareActivity.class);
    // Code 1 shares with an image. A null link URL is replaced with the default_gp_url resource
    // before sharing.
    intent.putExtra(ShareConstants.EXTRA_CHANNEL_TYPE, 1);
    intent.putExtra(ShareConstants.EXTRA_CHANNEL_PARAMS, params);
    context.startActivity(intent);
  }

  public void shareToTwitterCompose(Context context, TwitterParam params)
  {
    Intent intent = new Intent(context, ShareActivity.class);
    // Code 7 posts the link only.
    intent.putExtra(ShareConstants.EXTRA_CHANNEL_TYPE, 7);
    intent.putExtra(ShareConstants.EXTRA_CHANNEL_PARAMS, params);
    context.startActivity(intent);
  }

  public void shareToOthers(Context context, OtherParam params)
  {
    Intent intent = new Intent(context, ShareActivity.class);
    // Code 3 hands the params to the other-apps share.
    intent.putExtra(ShareConstants.EXTRA_CHANNEL_TYPE, 3);
    intent.putExtra(ShareConstants.EXTRA_CHANNEL_PARAMS, params);
    context.startActivity(intent);
  }


  public void shareToInstagramForResult(Activity activity, InstagramParam params, int requestCode)
  {
    // For this and the following ForResult methods, ShareActivity itself sets a result only when
    // storage permission is denied (444444). Its Instagram, Twitter and other-app branches call no
    // finish helper.
    Intent intent = new Intent(activity, ShareActivity.class);
    intent.putExtra(ShareConstants.EXTRA_CHANNEL_TYPE, 2);
    intent.putExtra(ShareConstants.EXTRA_CHANNEL_PARAMS, params);
    activity.startActivityForResult(intent, requestCode);
  }

  public void shareToTwitterForResult(Activity activity, TwitterParam params, int requestCode)
  {
    Intent intent = new Intent(activity, ShareActivity.class);
    intent.putExtra(ShareConstants.EXTRA_CHANNEL_TYPE, 1);
    intent.putExtra(ShareConstants.EXTRA_CHANNEL_PARAMS, params);
    activity.startActivityForResult(intent, requestCode);
  }

  public void shareToTwitterComposeForResult(Activity activity, TwitterParam params, int requestCode)
  {
    Intent intent = new Intent(activity, ShareActivity.class);
    intent.putExtra(ShareConstants.EXTRA_CHANNEL_TYPE, 7);
    intent.putExtra(ShareConstants.EXTRA_CHANNEL_PARAMS, params);
    activity.startActivityForResult(intent, requestCode);
  }

  public void shareToOthersForResult(Activity activity, OtherParam params, int requestCode)
  {
    Intent intent = new Intent(activity, ShareActivity.class);
    intent.putExtra(ShareConstants.EXTRA_CHANNEL_TYPE, 3);
    intent.putExtra(ShareConstants.EXTRA_CHANNEL_PARAMS, params);
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * Class initialization creates the single instance on the first getInstance call.
   */
  private static class InstanceHolder
  {
    private final static ShareLauncher instance = new ShareLauncher();

  }

}
