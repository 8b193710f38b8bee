/*
 * Starts the Facebook and Twitter SDKs used by ShareActivity's channels, with one method per SDK
 * on a process-wide instance. The methods are independent, so an app can initialize only the SDK
 * it needs.
 */
package com.daltedex.colibrow.sharekits;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.FacebookSdk;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterConfig;

public class ShareSdkInitializer
{
  private ShareSdkInitializer()
  {
  }

  public static ShareSdkInitializer getInstance()
  {
    return InstanceHolder.instance;
  }


  public void  initFacebookSdk(Context context)
  {
    // The Facebook SDK receives the application context, while activateApp receives the context
    // exactly as passed in.
    FacebookSdk.sdkInitialize(context.getApplicationContext());
    AppEventsLogger.activateApp(context);
  }

  public void initTwitterSdk(Context context)
  {
    // The consumer key and secret come from string resources, and debug mode is turned on in the
    // built config.
    Twitter.initialize(
        new TwitterConfig.Builder(context)
            .logger(new com.twitter.sdk.android.core.DefaultLogger(3))
            .twitterAuthConfig(new TwitterAuthConfig(
                context.getResources().getString(R.string.share_twitter_key),
                context.getResources().getString(R.string.share_twitter_secret)
            ))
            .debug(true)
            .build()
    );
  }


  private final static class InstanceHolder
  {
    private final static ShareSdkInitializer instance = new ShareSdkInitializer();
  }
}
