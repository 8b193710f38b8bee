/*
 * Encodes a bitmap as Base64 text of its PNG bytes on an AsyncTask worker thread and delivers the
 * text to a callback on the main thread. encodeBitmap runs from doInBackground and handleResult
 * runs from onPostExecute. Both read the same weak activity reference, and the callback fires only
 * if that activity is still present and not finishing.
 */
package stepcounter.pedometer.steps.steptracker.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;

import java.lang.ref.WeakReference;

import stepcounter.pedometer.steps.steptracker.data.dao.callback.DaoCallbacks;

public class BitmapEncodeTask extends AsyncTask<String, Void, String> {

    private WeakReference<Activity> activityRef;
    private DaoCallbacks.ResultCallback<String> callback;
    private Bitmap bitmap;

    public BitmapEncodeTask(Bitmap bitmap, WeakReference<Activity> activityRef, DaoCallbacks.ResultCallback<String> callback) {
        this.bitmap = bitmap;
        this.callback = callback;
        this.activityRef = activityRef;
    }

    @Override
    protected String doInBackground(String... params) {
        return encodeBitmap(params);
    }

    @Override
    protected void onPostExecute(String avatarValue) {
        handleResult(avatarValue);
    }

    protected String encodeBitmap(String... params) {
        String avatarValue = null;
        byte[] avatarBytes = BitmapUtils.bitmapToPngBytes(bitmap);
        // The result stays null if the PNG bytes are null or if the activity is gone or finishing.
        // A live activity still receives that null.
        if (avatarBytes != null
                && activityRef.get() != null
                && !activityRef.get().isFinishing()) {
            avatarValue = Base64.encodeToString(avatarBytes, Base64.DEFAULT);
        }
        return avatarValue;
    }

    protected void handleResult(String avatarValue) {
        if (activityRef.get() != null
                && !activityRef.get().isFinishing()) {
            activityRef.clear();
            callback.onResult(avatarValue);
        } else {
            activityRef.clear();
        }
    }
}
