/*
 * Reads a whole file by path and encodes its bytes as Base64 text on an AsyncTask worker thread,
 * then passes the text to a callback on the main thread. encodeFile runs from doInBackground and
 * handleResult runs from onPostExecute. The callback runs only while the weakly held activity
 * exists and is not finishing.
 */
package stepcounter.pedometer.steps.steptracker.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Base64;

import java.lang.ref.WeakReference;

import stepcounter.pedometer.steps.steptracker.data.dao.callback.DaoCallbacks;

public class FileEncodeTask extends AsyncTask<String, Void, String> {

    private WeakReference<Activity> activityRef;
    private DaoCallbacks.ResultCallback<String> callback;
    private String path;

    public FileEncodeTask(String path, WeakReference<Activity> activityRef, DaoCallbacks.ResultCallback<String> callback) {
        this.path = path;
        this.callback = callback;
        this.activityRef = activityRef;
    }

    @Override
    protected String doInBackground(String... params) {
        return encodeFile(params);
    }

    @Override
    protected void onPostExecute(String avatarValue) {
        handleResult(avatarValue);
    }

    protected String encodeFile(String... params) {
        String avatarValue = null;
        byte[] avatarBytes = FileUtils.readBytes(path);
        // readBytes returns null for a missing file. That, or a gone or finishing activity, leaves
        // the result null.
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
            // The reference is cleared in both branches, so a repeated handleResult finds no
            // activity and skips the callback.
            activityRef.clear();
            callback.onResult(avatarValue);
        } else {
            activityRef.clear();
        }
    }
}
