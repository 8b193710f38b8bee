/*
 * Decodes an image file downscaled toward a target size and turned upright according to its EXIF
 * orientation, and can re-encode the result into an output file. saveScaled creates the output's
 * parent directories, calls decodeScaled and then compresses the bitmap into the file.
 * decodeScaled reads only the bounds first, so calculateSampleSize can pick a power-of-two sample
 * size before the real decode.
 */
package stepcounter.pedometer.steps.steptracker.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class BitmapFiles {

    private BitmapFiles() {
    }

    static File saveScaled(File imageFile, int width, int height,
                           Bitmap.CompressFormat format, int quality, String outputFile)
            throws IOException {
        File newFile = new File(outputFile);
        File file = newFile.getParentFile();
        // outputFile must contain a directory part, because getParentFile returns null for a bare
        // file name.
        if (!file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.mkdirs();
        }

        FileOutputStream fos = null;
        try {
            // The image is decoded before the output stream is opened, so a failed decode
            // throws before any output file is created.
            Bitmap destBitmap = decodeScaled(imageFile, width, height);
            if (destBitmap == null) {
                throw new IOException("Unable to decode " + imageFile.getAbsolutePath());
            }
            fos = new FileOutputStream(outputFile);
            if (destBitmap != null) {
                destBitmap.compress(format, quality, fos);
            }
        } finally {
            // The flush and close run in the finally block, so the stream is closed even if
            // compress throws. An exception from close propagates as IOException.
            if (fos != null) {
                fos.flush();
                fos.close();
            }
        }

        return new File(outputFile);
    }

    static Bitmap decodeScaled(File imageFile, int width, int height) throws IOException {
        // Decode bitmap with in-sample size set
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixels. The second
        // pass decodes at the chosen sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        options.inSampleSize = calculateSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        Bitmap destBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

        ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
        int exifOrientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED);
        Matrix matrix = new Matrix();
        // Only the 90, 180 and 270 degree orientations are applied. Undefined, normal or mirrored
        // values leave the matrix as identity.
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.postRotate(90);
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.postRotate(180);
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.postRotate(270);
        }

        if (destBitmap != null) {
            // Applies the rotation with filtering. Width and height swap for 90 and 270 degrees.
            destBitmap = Bitmap.createBitmap(destBitmap, 0, 0, destBitmap.getWidth(), destBitmap.getHeight(), matrix, true);
        }
        return destBitmap;
    }

    private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Doubling stops once half the source divided by the next size would fall below a
            // requested dimension, so both decoded sides stay at or above the request. Example: a
            // 4000x3000 source with a 612x816 request gives halves of 2000x1500. At 1 both halves
            // fit, so the size becomes 2; at 2, 750 is below 816, so the result is 2 and the
            // decode is 2000x1500.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
