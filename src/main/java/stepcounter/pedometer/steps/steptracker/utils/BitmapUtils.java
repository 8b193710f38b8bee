/*
 * Helpers that decode, trim, capture, rotate, compress, crop and save Android bitmaps. Several
 * methods recycle the bitmap passed in once they have produced a replacement or encoded it, so
 * callers must use the returned value and not the argument afterwards. The compression helpers
 * lower quality step by step until the encoded size fits a byte limit or quality falls to 30.
 * cropAvatarBitmap snaps the picker's rotation to a quarter turn and then passes the crop geometry
 * to cropAndScaleBitmap.
 */
package stepcounter.pedometer.steps.steptracker.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.daltedex.business.bbase;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stepcounter.pedometer.steps.steptracker.widget.AvatarPickerImageView;
import stepcounter.pedometer.steps.steptracker.widget.AvatarRectView;

public class BitmapUtils {
    public final static int MAX_IMAGE_SIZE = 480;

    public static Bitmap decodeSampledResource(Resources res, int resId) {
        // Get the dimensions of the bitmap
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // RGB_565 uses two bytes per pixel and has no alpha channel, so transparent areas of the
        // resource do not survive this decode.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Returns 1 when both sides already fit. Otherwise it takes the larger rounded ratio: for a
     * 2000x1500 source and a 480x480 request, widthRatio = round(4.17) = 4 and heightRatio =
     * round(3.125) = 3, giving 4. Because the ratios are rounded, a ratio of 1.4 becomes 1 and
     * leaves that side larger than requested.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the largest ratio as inSampleSize value, so that both
            // dimensions of the final image fit within the requested height
            // and width.
            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Looks only at the top row and the left column, treating a pixel value of 0 as empty. The top
     * row gives the left and right bounds, the left column gives the top and bottom bounds, and
     * only one axis is cropped. When a new bitmap is created, the input is recycled.
     */
    public static Bitmap trimTransparentBorders(Bitmap bitmap) {
        int pixels[] = null;
        int bitmapW = bitmap.getWidth();
        int bitmapH = bitmap.getHeight();
        pixels = new int[bitmapW];
        bitmap.getPixels(pixels, 0, bitmapW, 0, 0, bitmapW, 1);
        // The bounds start inverted so that the first non-empty pixel sets both of them. If the
        // row has no non-empty pixel, they stay at W-1 and 0, and the swap below turns them into
        // the full width.
        int leftbarrierX = pixels.length - 1;
        int rightbarrierX = 0;
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] != 0) {
                if (i <= leftbarrierX) {
                    leftbarrierX = i;
                }
                if (i >= rightbarrierX) {
                    rightbarrierX = i;
                }
            }
        }
        // The swap covers the all-empty case, so that row gets the full width rather than a
        // negative one. For a single non-empty pixel the two bounds are equal and the span is one
        // pixel.
        if (leftbarrierX >= rightbarrierX) {
            int temp = leftbarrierX;
            leftbarrierX = rightbarrierX;
            rightbarrierX = temp;
        }

        pixels = new int[bitmapH];
        bitmap.getPixels(pixels, 0, 1, 0, 0, 1, bitmapH);
        int topbarrierY = pixels.length - 1;
        int bottombarrierY = 0;
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] != 0) {
                if (i <= topbarrierY) {
                    topbarrierY = i;
                }
                if (i >= bottombarrierY) {
                    bottombarrierY = i;
                }
            }
        }
        if (topbarrierY >= bottombarrierY) {
            int temp = topbarrierY;
            topbarrierY = bottombarrierY;
            bottombarrierY = temp;
        }

        // Only one direction is trimmed: horizontally if needed, otherwise vertically
        Bitmap temp = null;
        // A horizontal span covering the whole width means there is nothing to trim horizontally,
        // so the vertical span is tried instead. For example, W=100 with non-empty pixels at
        // 10..89 in the top row gives a crop at x=10 that is 80 wide and keeps the full height.
        if ((rightbarrierX - leftbarrierX) == (bitmapW - 1)) {
            if ((bottombarrierY - topbarrierY) != (bitmapH - 1)) {
                temp = bitmap;
                bitmap = Bitmap.createBitmap(bitmap, 0, topbarrierY, bitmapW, (bottombarrierY - topbarrierY + 1));
                if (temp != null && !temp.isRecycled()) temp.recycle();
            }
        } else {
            temp = bitmap;
            bitmap = Bitmap.createBitmap(bitmap, leftbarrierX, 0, (rightbarrierX - leftbarrierX + 1), bitmapH);
            if (temp != null && !temp.isRecycled()) temp.recycle();
        }

        return bitmap;
    }

    public static Bitmap captureViewBitmap(View view) {
        // Clearing focus and pressed state keeps highlight visuals out of the captured image.
        view.clearFocus();
        view.setPressed(false);
        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);
        int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(0);
        // A cache built with a non-zero background colour is destroyed so that it is rebuilt with
        // the transparent background set above.
        if (color != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        if (cacheBitmap == null) {
            Log.e("aaa", "failed getViewBitmap(" + view + ")", new RuntimeException());
            return null;
        }
        // The cache is copied because it is destroyed below. The copy stays valid after the view's
        // own settings are restored.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    public static Bitmap rotateBitmap(Bitmap b, int degrees) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        Bitmap newBitmap = null;
        try {
            // Rotating about the origin is fine here, because createBitmap with a matrix sizes the
            // result to the rotated bounds.
            newBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);

        } catch (OutOfMemoryError e) {
        }

        // On OutOfMemoryError the original is returned unrotated and is not recycled.
        if (newBitmap == null) {
            newBitmap = b;
        }

        // createBitmap can return the source itself when the transform changes nothing. Recycling
        // only when the bitmap differs avoids returning a recycled bitmap.
        if (b != newBitmap) {
            b.recycle();
        }
        return newBitmap;
    }

    /**
     * 质量压缩图片
     */
    public static Bitmap compressBitmapToLimit(Bitmap image, int maxBytes, int quality_interval, Bitmap.CompressFormat format) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(format, 100, baos);
        // The loop stops once quality is at or below 30 and may undershoot by part of a step. With
        // quality_interval 20 the attempts are 100, 80, 60, 40, 20, so the last encode is at 20.
        int options = 100;
        if (baos.toByteArray().length > maxBytes) {//判断压缩后图片的大小
            while (options > 30 && baos.toByteArray().length > maxBytes) {
                options -= quality_interval;
                baos.reset();//清空缓存
                image.compress(format, options, baos);
            }
            bbase.logE("compressImage: " + options);
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            baos.reset();
            // The result is a new bitmap decoded from the compressed bytes, and image is left
            // unrecycled. If the first encode at 100 already fits, the same image object is
            // returned.
            return BitmapFactory.decodeStream(bais, null, null);
        }
        return image;
    }

    /**
     * options is the starting quality and quantity is the step size. The returned bytes come from
     * the last attempt and may still exceed length once the 30 floor is reached. For example,
     * starting at 90 with step 20, the attempts are 90, 70, 50 and 30.
     */
    public static byte[] compressToBytes(Bitmap bitmap, int length, int options, int quantity, Bitmap.CompressFormat format) {
        ByteArrayOutputStream baos;
        baos = new ByteArrayOutputStream();

        int option = options;
        bbase.logE("post image: compress start options " + options + " , " + System.currentTimeMillis());
        bitmap.compress(format, options, baos);
        byte[] bytes = baos.toByteArray();
        bbase.logE("post image: compress end options " + options + " , " + System.currentTimeMillis() + ",size " + bytes.length);
        if (bytes.length > length) {
            while (option > 30 && bytes.length > length) {
                option -= quantity;
                baos.reset();
                bbase.logE("post image: compress start options " + option + " , " + System.currentTimeMillis());
                bitmap.compress(format, option, baos);
                bytes = baos.toByteArray();
                bbase.logE("post image: compress end options " + option + " , " + System.currentTimeMillis() + ",size " + bytes.length);

            }
            baos.reset();
        }
        return bytes;
    }

    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // PNG is lossless, so the quality argument has no effect on the output. The bitmap is
        // recycled after encoding, so the caller must not draw it again.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        if (bitmap != null &&
                !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return baos.toByteArray();
    }


    /**
     * @param length         limit of bytes of the compressed Bitmap.
     */
    public static boolean saveCompressedBitmap(String path, Bitmap bitmap, int length, int initialQuality, int quantity, Bitmap.CompressFormat format) {
        // Returns whatever FileUtils.writeBytes reports, with no separate check on the compressed
        // size.
        byte[] data = compressToBytes(bitmap, length, initialQuality, quantity, format);
        return FileUtils.writeBytes(path, data);
    }

    public static boolean saveBitmapToFile(String path, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        // succeed only becomes false when opening, compressing or flushing throws IOException.
        // Errors while closing are logged without changing the result.
        boolean succeed = true;
        File parentFile = new File(FileUtils.getParentPath(path));
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }

        File file = new File(path);
        if (file.exists()) {
            // Any existing file is deleted first, so the new image replaces it rather than being
            // appended.
            file.delete();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(format, quality, fos);
            fos.flush();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            succeed = false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }

        return succeed;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static Bitmap rotateBitmapAtCenter(Bitmap bitmap, int degrees) {
        // A zero angle or null bitmap returns the input unchanged. On OutOfMemoryError the
        // original is returned unrecycled.
        if (degrees != 0 && bitmap != null) {
            Matrix m = new Matrix();
            m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
            try {
                Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                if (bitmap != b2) {
                    bitmap.recycle();
                    bitmap = b2;
                }
            } catch (OutOfMemoryError e) {
            }
        }
        return bitmap;
    }

    public static Bitmap cropAndScaleBitmap(Bitmap bitmap, Rect cropRegion, RectF imageRect, int traget_side) {
        // scale maps bitmap pixels to view pixels. Both rects are in view coordinates, so each
        // crop value is shifted by the image origin and divided by scale. For a 1000px-wide bitmap
        // shown 500 wide at left 20, a crop with left 120 and width 200 gives scale 0.5, crop_x
        // 200 and crop_width 400.
        final float scale = imageRect.width() / bitmap.getWidth();
        Bitmap result = bitmap;

        int crop_x = (int) ((cropRegion.left - imageRect.left) / scale);
        int crop_y = (int) ((cropRegion.top - imageRect.top) / scale);
        int crop_width = (int) (cropRegion.width() / scale);
        int crop_height = (int) (cropRegion.height() / scale);
        // Clamping keeps the crop inside the bitmap, because Bitmap.createBitmap throws when the
        // region extends past its edges.
        if (crop_x < 0) crop_x = 0;
        if (crop_y < 0) crop_y = 0;

        if (crop_x + crop_width > bitmap.getWidth())
            crop_width = bitmap.getWidth() - crop_x;

        if (crop_y + crop_height > bitmap.getHeight())
            crop_height = bitmap.getHeight() - crop_y;

        int target_width = crop_width;
        int target_height = crop_height;

        if (target_width < traget_side) {
            target_width = traget_side;
        }

        if (target_height < traget_side) {
            target_height = traget_side;
        }

        try {
            result = Bitmap.createBitmap(bitmap, crop_x, crop_y, crop_width, crop_height);

            // Scaling to a traget_side square is skipped when either crop side already equals
            // traget_side, so such a crop is returned at its own size.
            if (traget_side != crop_width && traget_side != crop_height) {
                try {
                    result = Bitmap.createScaledBitmap(result, traget_side, traget_side, true);
                } catch (OutOfMemoryError e) {
                    Log.v("BitmapUtils", "OOM when create bitmap");
                }

            }
        } catch (OutOfMemoryError e) {
            Log.v("BitmapUtils", "OOM when create bitmap");
        }
        return result;
    }

    public static Bitmap cropAvatarBitmap(int target_size, AvatarPickerImageView avatarPickerImageView, AvatarRectView avatarRectView) {
        Bitmap result = null;
        if (target_size <= 0) return result;
        Bitmap bitmap = ((BitmapDrawable) avatarPickerImageView.getDrawable()).getBitmap();
        // The rotation is treated as radians and snapped to the nearest quarter turn by adding
        // pi/4, dividing by pi/2 and taking the floor. For example, 1.7 gives floor(1.58) = 1,
        // which is 90 degrees, and -0.5 gives floor(0.18) = 0, which means no rotation.
        double rotate_degree = avatarPickerImageView.getImageRotation();
        rotate_degree += (Math.PI / 4);
        rotate_degree /= (Math.PI / 2);
        rotate_degree = (int) Math.floor(rotate_degree);
        if (rotate_degree != 0) {
            Matrix m = new Matrix();
            m.setRotate((int) (rotate_degree * 90), (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
            try {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            } catch (OutOfMemoryError e) {
            }
        }
        result = BitmapUtils.cropAndScaleBitmap(bitmap, avatarRectView.getCropRect(), avatarPickerImageView.getMatrixRect()
                , target_size);
        return result;
    }

    /**
     * Writes the bitmap as a timestamp-named JPEG in the hidden ".steps_tmp_pic" folder under
     * external storage, then recycles it. The path is returned even if writing threw, while null
     * input returns an empty string.
     */
    public static String saveBitmapToTempJpeg(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        File file = new File(Environment.getExternalStorageDirectory(), ".steps_tmp_pic");

        if (!file.exists()) {
            file.mkdirs();
        }
        String name = "steps_Crop_" + System.currentTimeMillis() + ".jpg";
        file = new File(file, name);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        if (bitmap != null &&
                !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return file.getAbsolutePath();
    }
}
