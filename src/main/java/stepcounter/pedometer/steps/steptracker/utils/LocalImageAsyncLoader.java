/*
 * Queries MediaStore for image file paths, newest added first, and groups each path under what
 * FileUtils.getParentPath gives for it, storing the path in a new StepRecord's date field.
 */
package stepcounter.pedometer.steps.steptracker.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loads the device's images, newest first, grouped by folder path; each record holds the image
 * path in its date field.
 */
public class LocalImageAsyncLoader extends AsyncTaskLoader<ListMultimap<String, StepRecord>> {

    public LocalImageAsyncLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        // Starts a fresh query every time loading starts; no earlier result is delivered instead.
        forceLoad();
    }

    @Override
    public ListMultimap<String, StepRecord> loadInBackground() {
        ListMultimap<String, StepRecord> images = new ListMultimap<>();
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // With no cursor the result is an empty map; the cursor is closed even if reading a row
        // throws.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    StepRecord record = new StepRecord();
                    record.setDate(path);
                    images.put(FileUtils.getParentPath(path), record);
                }
            } finally {
                cursor.close();
            }
        }
        return images;
    }
}
