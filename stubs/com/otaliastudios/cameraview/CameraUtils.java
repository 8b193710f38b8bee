/* Stand-in for CameraView 1.x (com.otaliastudios:cameraview, not served by any Maven registry):
   decodes picture bytes with BitmapFactory. */
package com.otaliastudios.cameraview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class CameraUtils {

    /**
     * Decodes the bytes, subsampled by powers of two until the size fits maxWidth x maxHeight;
     * returns null if the bytes are not an image.
     */
    public static Bitmap decodeBitmap(byte[] source, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(source, 0, source.length, options);
        int sampleSize = 1;
        while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(source, 0, source.length, options);
    }
}
