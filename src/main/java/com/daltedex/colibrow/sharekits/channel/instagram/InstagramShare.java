/*
 * Opens Instagram's share screen for one PNG image, then closes the calling activity. The
 * constructor parses the file URI string once. shareToInstagram sends that URI as EXTRA_STREAM in
 * an ACTION_SEND intent.
 */
package com.daltedex.colibrow.sharekits.channel.instagram;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.daltedex.colibrow.sharekits.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class InstagramShare {

    private Activity activity;
    private Uri fileUri;
    public InstagramShare(Activity activity, InstagramParam instagramParam) {
        this.activity = activity;
        this.fileUri = Uri.parse(instagramParam.getFileUri());
    }

    public void shareToInstagram(){
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // Because the intent is limited to this package, no chooser appears, and startActivity
            // throws ActivityNotFoundException when the package is absent.
            intent.setPackage("com.instagram.android");
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            ThrowableExtension.printStackTrace(anfe);
            Toast.makeText(activity, activity.getString(R.string.application_is_not_found), Toast.LENGTH_LONG).show();
        } finally {
            // This runs in finally, so the activity closes whether the share starts or fails.
            activity.finish();
        }
    }
}
