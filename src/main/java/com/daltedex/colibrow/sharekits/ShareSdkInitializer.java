package com.daltedex.colibrow.sharekits;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.h;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.n;
import com.twitter.sdk.android.core.q;

/**
 * Singleton held by a nested class, so the instance is created on first getInstance and the JVM
 * makes that creation thread-safe.
 */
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
    // The SDK is set up with the application context so it does not hold on to an activity.
    h.a(context.getApplicationContext());
    AppEventsLogger.a(context);
  }

  public void initTwitterSdk(Context context)
  {
    // Key and secret are read from string resources, so they must exist before this runs.
    n.a(
        new q.a(context)
            .a(new com.twitter.sdk.android.core.d(3))
            .a(new TwitterAuthConfig(
                context.getResources().getString(R.string.share_twitter_key),
                context.getResources().getString(R.string.share_twitter_secret)
            ))
            .a(true)
            .a()
    );
  }


  private final static class InstanceHolder
  {
    private final static ShareSdkInitializer instance = new ShareSdkInitializer();
  }
}
