/*
 * Opens the Twitter SDK's tweet composer with a text and a link, and optionally an image, then
 * finishes the calling activity. The constructor copies the link and parses the file URI only when
 * one is given. It falls back to a default description string when the given one is null or empty.
 */
package com.daltedex.colibrow.sharekits.channel.twitter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.daltedex.colibrow.sharekits.R;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.URL;

public class TwitterShare {

    private Activity activity;
    private URL linkUrl;
    private Uri fileUri;
    private String description;

    public TwitterShare(Activity activity, TwitterParam twitterParam) {
        this.activity = activity;
        this.linkUrl = twitterParam.mLinkUrl;
        if(twitterParam.mFileUri != null){
            this.fileUri = Uri.parse(twitterParam.mFileUri);
        }
        this.description = TextUtils.isEmpty(twitterParam.mDescription)? activity.getResources().getString(R.string.share_default_description):twitterParam.mDescription;
    }

    public void shareWithImage() {
        // Without a file URI no composer is shown, but the activity is still finished below.
        if(fileUri != null){
            final TweetComposer.Builder builder =
                    new TweetComposer.Builder(activity)
                            .text(description)
                            .image(fileUri)
                            .url(linkUrl);
            builder.show();
        }
        activity.finish();

    }

    public void shareLinkOnly(){
        final TweetComposer.Builder builder =
                new TweetComposer.Builder(activity)
                        .text(description)
                        .url(linkUrl);
        builder.show();
        activity.finish();
    }
}
