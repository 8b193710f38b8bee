/*
 * Runs one social action, chosen by the integer channel type in its Intent, and then finishes with
 * a result code for the caller. onCreate reads the shared event collector and requests
 * READ_EXTERNAL_STORAGE on API 23 and up when it is missing. Only then does it call
 * dispatchChannel, either directly or from onRequestPermissionsResult. The Facebook flows register
 * listeners on a lazily created CallbackManager, and onActivityResult feeds it every returned
 * result so those listeners fire. Listeners record an event, dismiss the shared spinner and call a
 * finish helper: 30000–30002 for share and invite, 20000–20002 for login, and 444444 for a denied
 * permission.
 */
package com.daltedex.colibrow.sharekits;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.colibrow.sharekits.datacollect.IDataCollect;
import com.daltedex.colibrow.sharekits.channel.facebook.FacebookInviteParam;
import com.daltedex.colibrow.sharekits.channel.facebook.FacebookParam;
import com.daltedex.colibrow.sharekits.channel.facebook.FacebookShareHelper;
import com.daltedex.colibrow.sharekits.channel.instagram.InstagramParam;
import com.daltedex.colibrow.sharekits.channel.instagram.InstagramShare;
import com.daltedex.colibrow.sharekits.channel.others.OtherParam;
import com.daltedex.colibrow.sharekits.channel.others.OtherShareHelper;
import com.daltedex.colibrow.sharekits.channel.twitter.TwitterParam;
import com.daltedex.colibrow.sharekits.channel.twitter.TwitterShare;
import com.daltedex.colibrow.sharekits.daltedex.ServerRegionUtils;
import com.daltedex.colibrow.sharekits.upload.ImageUploader;
import com.daltedex.colibrow.sharekits.pattern.PairListener;
import com.daltedex.colibrow.sharekits.pattern.ResultListener;
import com.facebook.share.widget.ShareDialog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.net.MalformedURLException;
import java.net.URL;

public class ShareActivity extends AppCompatActivity
{
  /**
   * Must match the literal case 1 in onRequestPermissionsResult. If only one of them changes, the
   * permission result goes unhandled and the channel is never dispatched.
   */
  private static final int permissionRequestCode = 1;

  /**
   * Set only through getCallbackManager, so the instance that registers the Facebook listeners is
   * the same one that onActivityResult forwards to.
   */
  private com.facebook.CallbackManager callbackManager;

  private IDataCollect dataCollector;
  private ProgressDialog progressDialog;

  /**
   * -1 means the launcher passed no channel type.
   */
  private int channelType = -1;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    dataCollector = DataCollectManager.getInstance().getDataCollector();
    channelType = getIntent().getIntExtra(ShareConstants.EXTRA_CHANNEL_TYPE, -1);
    // Finishing without setResult gives a caller that used startActivityForResult the default
    // RESULT_CANCELED.
    if (channelType == -1)
    {
      finish();
    }
    else
    {
      // Runtime permission checks exist from API 23; below that level the manifest grant is
      // enough.
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
      {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
          ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
          // Returning here defers dispatchChannel until onRequestPermissionsResult reports the
          // user's choice.
          return;
        }
      }
      dispatchChannel();
    }

  }

  /**
   * Maps the channel codes set by ShareLauncher: 0 Facebook image share, 1 Twitter with image, 2
   * Instagram, 3 other apps, 4 Facebook login, 5 Facebook invite, 6 Facebook link share, 7 Twitter
   * link only. Any other value does nothing.
   */
  private void dispatchChannel()
  {
    switch (channelType)
    {
      // Facebook share of an uploaded image
      case 0:
      {

        // The spinner is shown before the params check and cannot be cancelled, so it stays up
        // until an upload or share callback dismisses it.
        getProgressDialog().show();

        int region = ServerRegionUtils.getRegion(this);
        String cdn = ServerRegionUtils.getCdnUrl(this, region);
        // The fallback share URL is the region's campaign URL, then the default_server_local
        // resource, then the image prefix formatted with the region's CDN URL.
        String defaultshareUrl = ServerRegionUtils.getCampaignUrl(this, region) + getResources().getString(R.string.default_server_local);

        String prefix = String.format(getResources().getString(R.string.campaign_default_share_img_url), cdn);
        String shareUrl = defaultshareUrl + prefix;

        final FacebookParam params = (FacebookParam) getIntent().getSerializableExtra(ShareConstants.EXTRA_CHANNEL_PARAMS);
        if (params != null)
        {
          String description;
          String title;
          String other;

          // TextUtils.isEmpty treats null and "" alike. An empty title or description falls back
          // to a string resource, and an empty other part becomes "" so the text "null" is never
          // appended.
          if (TextUtils.isEmpty(params.getTitle()))
          {
            title = getResources().getString(R.string.share_default_title);
          }
          else
          {
            title = params.getTitle();
          }
          if (TextUtils.isEmpty(params.getDescription()))
          {
            description = getResources().getString(R.string.share_default_description);
          }
          else
          {
            description = params.getDescription();
          }
          if (TextUtils.isEmpty(params.getOther()))
          {
            other = "";
          }
          else
          {
            other = params.getOther();
          }

          // Values are appended as raw text. With title "Hi", description "Go" and other "&x=1",
          // the URL ends in "&title=Hi&description=Go&x=1".
          shareUrl += "&title=" + title + "&description=" + description + other;
          // Kept as a final copy so the upload listener can fall back to this default URL.
          final String sharePic = shareUrl;

          final FacebookShareHelper facebookShareHelper = new FacebookShareHelper();
          Log.e("Facebook_Share_Status", "Facebook_Share_Dialog_Show");
          // The dialog and its listener are created before the upload starts, so the listener is
          // already registered with the CallbackManager when the share result comes back.
          final ShareDialog shareDialog = facebookShareHelper.createShareDialog(this, getCallbackManager(), new ResultListener<com.facebook.share.Sharer.Result>()
          {
            @Override
            public void onSuccess(com.facebook.share.Sharer.Result result)
            {
              dataCollector.record("Facebook_Share_Status", "Share_Stauts_Facebook_Share_Success");
              getProgressDialog().dismiss();
              finishWithSuccess(30000);
            }

            @Override
            public void onStart()
            {

              // onStart is handled as the cancel path here: it records a cancel and finishes with
              // 30001.
              dataCollector.record("Facebook_Share_Status", "Share_Stauts_Cancel_Facebook_Share");
              getProgressDialog().dismiss();
              finishWithCancel(30001);
            }

            @Override
            public void onError(int error_code, Exception e)
            {
              dataCollector.record("Facebook_Share_Status",
                  "Share_Stauts_Facebook_Share_Error " + e.toString());
              getProgressDialog().dismiss();

              // The exception text goes back to the caller under EXTRA_ACTIVITY_RESULT_DATA with
              // code 30002.
              finishWithError(30002, e.toString());
            }
          });

          // Final copies of the resolved values, so the anonymous upload listener can capture
          // them.
          final String title_t = title;
          final String description_t = description;
          final String other_t = other;
          final String hashTag = params.getHashTag();

          // The upload outcome decides which URL is shared. onSuccess uses the link returned for
          // the uploaded file, while onProgress and onError show the dialog with the default
          // sharePic URL.
          ImageUploader.upload(this, params.getFilePath(), params.getValidToken(), new PairListener<String, String>()
          {
            @Override
            public void onSuccess(String link, String token)
            {
              // Uses the uploaded link.
              String shareUrl = link + "&title=" + title_t + "&description=" + description_t + other_t;

              dataCollector.record("Facebook_Share_Status", "Facebook_Share_Dialog_Show");
              try
              {
                // An empty hash tag is passed to buildShareContent as "", not null.
                if (TextUtils.isEmpty(hashTag))
                {
                  shareDialog.show(facebookShareHelper.buildShareContent(ShareActivity.this, shareUrl, ""));
                }
                else
                {
                  shareDialog.show(facebookShareHelper.buildShareContent(ShareActivity.this, shareUrl, hashTag));
                }
              }
              catch (Exception e)
              {
                ThrowableExtension.printStackTrace(e);
              }

            }

            @Override
            public void onProgress(int progress)
            {
              // Any progress report, whatever its value, is recorded under the error status, and
              // the dialog is then shown with the default URL.
              dataCollector.record("Facebook_Share_Status", "Share_Stauts_Facebook_Share_Error " + progress);

              try
              {
                if (TextUtils.isEmpty(hashTag))
                {
                  shareDialog.show(facebookShareHelper.buildShareContent(ShareActivity.this, sharePic, ""));
                }
                else
                {
                  shareDialog.show(facebookShareHelper.buildShareContent(ShareActivity.this, sharePic, hashTag));
                }
              }
              catch (Exception e)
              {
                ThrowableExtension.printStackTrace(e);
              }

              // Here the spinner is dismissed right after the dialog is shown, whereas after
              // upload onSuccess it stays until the share listener runs.
              getProgressDialog().dismiss();

            }

            @Override
            public void onError(int pic_id, Exception e)
            {
              // The pic_id reported by the uploader is recorded together with the exception before
              // falling back to the default URL.
              dataCollector.record("Facebook_Share_Status", "Share_Stauts_Facebook_Share_Exception " + pic_id + " " + e.toString());

              try
              {
                if (TextUtils.isEmpty(hashTag))
                {
                  shareDialog.show(facebookShareHelper.buildShareContent(ShareActivity.this, sharePic, ""));
                }
                else
                {
                  shareDialog.show(facebookShareHelper.buildShareContent(ShareActivity.this, sharePic, hashTag));
                }
              }
              catch (Exception es)
              {
                ThrowableExtension.printStackTrace(es);
              }

              getProgressDialog().dismiss();
            }
          });
        }
        break;
      }
      // Twitter share
      case 1:
      {
        TwitterParam params = (TwitterParam) getIntent().getSerializableExtra(ShareConstants.EXTRA_CHANNEL_PARAMS);
        // A missing link gets the default_gp_url resource. If that resource is not a valid URL,
        // the link stays null and the share still runs.
        if (params != null && params.getLinkUrl() == null)
        {
          try
          {
            params.setLinkUrl(new URL(getString(R.string.default_gp_url)));
          }
          catch (MalformedURLException e)
          {
            ThrowableExtension.printStackTrace(e);
          }
        }
        if (params != null)
        {
          new TwitterShare(this, params).shareWithImage();
        }
        break;
      }
      // Facebook link share
      case 6:
      {
        // This case skips the upload and shares params.getLinkUrl() directly. The spinner shown
        // here is dismissed only by the dialog listener.
        getProgressDialog().show();
        FacebookParam params = (FacebookParam) getIntent().getSerializableExtra(ShareConstants.EXTRA_CHANNEL_PARAMS);
        if (params != null)
        {
          final FacebookShareHelper facebookShareHelper = new FacebookShareHelper();
          final ShareDialog shareDialog = facebookShareHelper.createShareDialog(this, getCallbackManager(), new ResultListener<com.facebook.share.Sharer.Result>()
          {
            @Override
            public void onSuccess(com.facebook.share.Sharer.Result result)
            {
              // Event values in this case end with a space, unlike case 0, so the two flows report
              // slightly different strings.
              dataCollector.record("Facebook_Share_Status", "Share_Stauts_Facebook_Share_Success ");
              getProgressDialog().dismiss();
              finishWithSuccess(30000);
            }

            @Override
            public void onStart()
            {

              dataCollector.record("Facebook_Share_Status", "Share_Stauts_Cancel_Facebook_Share ");
              getProgressDialog().dismiss();
              finishWithCancel(30001);
            }

            @Override
            public void onError(int error_code, Exception e)
            {
              dataCollector.record("Facebook_Share_Status",
                  "Share_Stauts_Facebook_Share_Error " + e.toString());
              getProgressDialog().dismiss();
              finishWithError(30002, e.toString());
            }
          });

          try
          {
            String hashTag = params.getHashTag();
            if (TextUtils.isEmpty(hashTag))
            {
              shareDialog.show(facebookShareHelper.buildShareContent(this, params.getLinkUrl(), ""));
            }
            else
            {
              shareDialog.show(facebookShareHelper.buildShareContent(this, params.getLinkUrl(), hashTag));
            }
          }
          catch (Exception e)
          {
            ThrowableExtension.printStackTrace(e);
          }

        }
        break;
      }

      // Facebook login
      case 4:
      {
        // Login needs no params extra. Its codes are 20000 for success, 20001 for cancel and 20002
        // for error.
        FacebookShareHelper helper = new FacebookShareHelper();
        helper.login(this,getCallbackManager(), new ResultListener<com.facebook.login.LoginResult>()
        {
          @Override
          public void onSuccess(com.facebook.login.LoginResult result)
          {
            dataCollector.record("Facebook_Login_Status", "Share_Stauts_Facebook_Login_Success ");
            // Only the access token, not the whole LoginResult, goes back to the caller in
            // EXTRA_LOGIN_RESULT_DATA.
            finishWithLoginResult(20000, result);
          }

          @Override
          public void onStart()
          {
            dataCollector.record("Facebook_Login_Status", "Share_Stauts_Cancel_Facebook_Login ");
            finishWithCancel(20001);
          }

          @Override
          public void onError(int error_code, Exception e)
          {
            dataCollector.record("Facebook_Login_Status", "Share_Stauts_Facebook_Login_Error " + e.toString());
            finishWithError(20002, e.toString());

          }
        });
        break;
      }

      // Facebook app invite
      case 5:
      {
        // Invite reuses the 30000–30002 share codes, so a caller can tell an invite from a share
        // only by its request code.
        FacebookInviteParam params = (FacebookInviteParam) getIntent().getSerializableExtra(ShareConstants.EXTRA_CHANNEL_PARAMS);
        new FacebookShareHelper().invite(this, getCallbackManager(), params, new ResultListener<com.facebook.share.widget.AppInviteDialog.Result>()
        {
          @Override
          public void onSuccess(com.facebook.share.widget.AppInviteDialog.Result result)
          {
            dataCollector.record("Facebook_Invite_Status", "Share_Stauts_Facebook_Invite_Success");
            finishWithSuccess(30000);
          }

          @Override
          public void onStart()
          {
            dataCollector.record("Facebook_Invite_Status", "Share_Stauts_Cancel_Facebook_Invite");
            finishWithCancel(30001);
          }

          @Override
          public void onError(int error_code, Exception e)
          {
            dataCollector.record("Facebook_Invite_Status", "Share_Stauts_Facebook_Invite_Error " + e.toString());
            finishWithError(30002, e.toString());
          }
        });
        break;
      }

      // Instagram share
      case 2:
      {
        // For channels 2, 3, 1 and 7, this class sets no result and does not call finish itself.
        InstagramParam params = (InstagramParam) getIntent().getSerializableExtra(ShareConstants.EXTRA_CHANNEL_PARAMS);
        if (params != null)
        {
          new InstagramShare(this, params).shareToInstagram();
        }
        break;
      }
      // Share through other apps
      case 3:
      {
        OtherParam params = (OtherParam) getIntent().getSerializableExtra(ShareConstants.EXTRA_CHANNEL_PARAMS);
        new OtherShareHelper(this, params).share();
        break;
      }
      // Twitter tweet
      case 7:
      {
        TwitterParam params = (TwitterParam) getIntent().getSerializableExtra(ShareConstants.EXTRA_CHANNEL_PARAMS);
        if (params != null)
        {
          new TwitterShare(this, params).shareLinkOnly();
        }
        break;
      }
      default:
        break;

    }
  }

  /**
   * Created on first use, either by a dispatch case or by onActivityResult.
   */
  public com.facebook.CallbackManager getCallbackManager()
  {
    if (callbackManager == null)
    {
      callbackManager = com.facebook.CallbackManager.Factory.create();
    }
    return callbackManager;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Without this forwarding, the Facebook login, share and invite listeners never receive their
    // results.
    getCallbackManager().onActivityResult(requestCode, resultCode, data);
  }


  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode)
    {
      case 1:
      {
        // An empty grantResults array, which the platform delivers when the request is
        // interrupted, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
          dispatchChannel();
        }
        else
        {
          // For a denied permission, 444444 with ERROR_NO_READ_PERMISSION is the only result for
          // every channel, login included.
          finishWithError(444444,
              ShareConstants.ERROR_NO_READ_PERMISSION);
        }
      }
    }
  }

  /**
   * The code becomes the Activity result code itself rather than RESULT_OK, so callers compare
   * against these specific values in onActivityResult.
   */
  void finishWithError(int code, String description)
  {
    Intent intent = new Intent();
    intent.putExtra(ShareConstants.EXTRA_ACTIVITY_RESULT_DATA, description);
    setResult(code, intent);
    finish();
  }

  /**
   * Success and cancel return only the code, with no data Intent.
   */
  void finishWithSuccess(int code)
  {
    setResult(code);
    finish();
  }


  void finishWithCancel(int code)
  {
    setResult(code);
    finish();
  }

  void finishWithLoginResult(int code, com.facebook.login.LoginResult loginResult)
  {
    Intent intent = new Intent();
    intent.putExtra(ShareConstants.EXTRA_LOGIN_RESULT_DATA, loginResult.getAccessToken());
    setResult(code, intent);
    finish();
  }


  /**
   * One lazily created spinner serves cases 0 and 6. setCancelable(false) stops the back key from
   * hiding it while an upload or dialog is pending.
   */
  private ProgressDialog getProgressDialog()
  {
    if (progressDialog == null)
    {
      progressDialog = new ProgressDialog(this);
      progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      progressDialog.setMessage("Loading ...");
      progressDialog.setCancelable(false);
    }
    return progressDialog;
  }

}
