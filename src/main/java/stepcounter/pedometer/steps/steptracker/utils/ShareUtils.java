package stepcounter.pedometer.steps.steptracker.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import stepcounter.pedometer.steps.steptracker.BaseApplication;

/**
 * Share helpers: a view as an image file, and plain text through the system chooser.
 */
public class ShareUtils {

    /** Renders the view to a JPEG in the cache folder; its path, or "" when nothing was saved. */
    public static String captureView(View view) {
        // A null view or a failed capture gives "".
        Bitmap bitmap = view == null ? null : BitmapUtils.captureViewBitmap(view);
        if (bitmap == null) {
            return "";
        }
        // A millisecond timestamp names each file, so two captures in the same millisecond share a
        // path.
        String path = FileUtils.getCachePath("share_" + System.currentTimeMillis() + ".jpg");
        return BitmapUtils.saveBitmapToFile(path, bitmap, Bitmap.CompressFormat.JPEG, 100) ? path : "";
    }

    public static String saveViewToFile(View view) {
        return captureView(view);
    }

    public static String captureViewToFile(View view) {
        return captureView(view);
    }

    public static void shareText(String content, String title) {
        // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to start
        // the chooser from it.
        Context context = BaseApplication.getContext();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, content);
        context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
