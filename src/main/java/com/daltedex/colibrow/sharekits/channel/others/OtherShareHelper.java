/*
 * share builds one ACTION_SEND intent from OtherParam and shows it through the system chooser
 * under the param's title. The finally block finishes the activity on every path. That includes a
 * launched chooser, the not-found toast, and a null param where nothing is shown at all.
 */
package com.daltedex.colibrow.sharekits.channel.others;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.daltedex.colibrow.sharekits.R;

/**
 * Offers the text and image to every app that takes an ACTION_SEND, through the system chooser,
 * and closes the host activity afterwards, like the other channels.
 */
public class OtherShareHelper {

    private final Activity activity;
    private final OtherParam param;

    public OtherShareHelper(Activity activity, OtherParam param) {
        this.activity = activity;
        this.param = param;
    }

    public void share() {
        try {
            if (param != null) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // With no file this is a text share. With a file, its content URI goes as
                // EXTRA_STREAM, and the read grant lets the receiving app open it.
                if (TextUtils.isEmpty(param.getFileUri())) {
                    intent.setType("text/plain");
                } else {
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(param.getFileUri()));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                if (!TextUtils.isEmpty(param.getContent())) {
                    intent.putExtra(Intent.EXTRA_TEXT, param.getContent());
                }
                activity.startActivity(Intent.createChooser(intent, param.getTitle()));
            }
        } catch (ActivityNotFoundException e) {
            // Shown when no app can take the intent; the activity still closes through finally.
            Toast.makeText(activity, activity.getString(R.string.application_is_not_found), Toast.LENGTH_LONG).show();
        } finally {
            activity.finish();
        }
    }
}
