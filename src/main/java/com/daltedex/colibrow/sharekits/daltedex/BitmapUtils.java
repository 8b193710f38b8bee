/*
 * Bitmap helpers for cropping, scaling and recoloring images. calculateScale is the shared
 * downscaling rule. drawableToBitmap renders with it, and decodeFileScaled turns it into a sample
 * size with a density-based floor. decodeResourceScaled uses its own power-of-two sample size and
 * then stretches to the exact size. Both decode methods read bounds first, so the full image is
 * decoded only once, already reduced.
 */
package com.daltedex.colibrow.sharekits.daltedex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtils {

    /**
     * The drawable must be a BitmapDrawable. The middle of the source, cropped by height on both
     * axes, is stretched into a circle clipped on an r by r canvas. For a source 100 pixels high,
     * a = 20 and b = 80, so the square (20,20)-(80,80) fills the circle.
     */
    public static Drawable createCircularDrawable(Drawable drawable, int r) {
        Bitmap roundBitmap =  Bitmap.createBitmap(r, r , Bitmap.Config.ARGB_8888);
        Path path = new Path();
        path.addCircle((float)(r - 1) / 2,
                (float)(r - 1) / 2,
                r / 2,
                Path.Direction.CCW);
        Canvas canvas = new Canvas(roundBitmap);
        canvas.clipPath(path);
        Bitmap sourceBitmap = ((BitmapDrawable)drawable).getBitmap();

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        int a = (sourceBitmap.getHeight())/5;
        int b = (sourceBitmap.getHeight()) * 4 /5;
        canvas.drawBitmap(sourceBitmap,
                new Rect(a, a, b, b),
                new Rect(0, 0, r, r),
                paint);
        return new BitmapDrawable(roundBitmap);
    }

    /**
     * A BitmapDrawable's own bitmap is returned unchanged, ignoring the requested size. Other
     * drawables are rendered into a new bitmap, and a negative intrinsic size becomes 1 so
     * createBitmap gets a positive dimension.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            bitmap = bitmapDrawable.getBitmap();
            return bitmap;
        }

        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        if (intrinsicWidth < 0) {
            intrinsicWidth = 1;
        }
        if (intrinsicHeight < 0) {
            intrinsicHeight = 1;
        }
        float scale = calculateScale(reqWidth, reqHeight, intrinsicWidth, intrinsicHeight);
        intrinsicWidth = (int) (intrinsicWidth * scale);
        intrinsicHeight = (int) (intrinsicHeight * scale);

        bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Never enlarges: the result is at most 1. With both limits set, it shrinks only when both are
     * exceeded, and uses the larger ratio. For example, 400x400 into 200x100 gives 0.5 and 0.25,
     * so 0.5. With one limit, that limit's ratio is used. With none, or a non-positive actual
     * size, it returns 1.
     */
    public static float calculateScale(int reqWidth, int reqHeight, int actualWidth, int actualHeight) {
        if (actualWidth <= 0 || actualHeight <= 0) {
            return 1.0f;
        }
        float scale = 1.0f;
        if (reqWidth > 0 && reqHeight > 0) {
            float scaleX = (float)reqWidth / (float)actualWidth;
            float scaleY = (float)reqHeight / (float)actualHeight;
            if (scaleX < 1 && scaleY < 1) {
                scale = scaleX > scaleY ? scaleX : scaleY;
            }
        }
        else {
            if (reqWidth > 0) {
                scale = (float)reqWidth / (float)actualWidth;
            }
            else if (reqHeight > 0) {
                scale = (float)reqHeight / (float)actualHeight;
            }
        }

        if (scale > 1.0f) {
            scale = 1.0f;
        }

        return scale;
    }

    public static Drawable decodeFileScaled(Context context, String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options;
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);

        float scale = calculateScale(reqWidth, reqHeight, options.outWidth, options.outHeight);
        // Rounds the inverse scale to the nearest integer: a scale of 0.3 gives 3.33 + 0.5,
        // truncated to 3.
        int sampleSize = (int)(1.0f / scale + 0.5);

        // The density-based size acts as a floor, so low-density screens decode smaller even when
        // no shrink was requested.
        options.inSampleSize = Math.max(getDensitySampleSize(context), sampleSize);
        options.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(path, options);

        if (bmp != null) {
            return new BitmapDrawable(bmp);
        }
        return null;
    }

    private static int getDensitySampleSize(Context context) {
        // Density 1 gives 2. Density 0.5 gives 3, which is bumped to the even 4. Density 1.5 and
        // higher gives 1, or 0, which is raised to 1.
        int sampleSize = (int)(1.5f / context.getResources().getDisplayMetrics().density + 0.5f);
        if (sampleSize == 0) {
            sampleSize = 1;
        }
        if (sampleSize != 1 && sampleSize % 2 != 0) {
            sampleSize += 1;
        }

        return sampleSize;
    }

    public static BitmapDrawable decodeResourceScaled(Context context, int resID, int width, int height, boolean from565) {
        BitmapFactory.Options options;
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resID, options);
        int sampleSize = calculateInSampleSize(options, width, height);

        options.inJustDecodeBounds = false;
        // RGB_565 is chosen only when from565 is false; otherwise the decoder's default config
        // stays.
        if (!from565) {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        options.inSampleSize = sampleSize;
        Bitmap bmpTmp = BitmapFactory.decodeResource(context.getResources(), resID, options);
        // The sampled bitmap is stretched to exactly width by height. The intermediate is recycled
        // only when a new object came back.
        bmp = Bitmap.createScaledBitmap(bmpTmp, width, height, false);
        if (bmp != bmpTmp) {
            bmpTmp.recycle();
        }

        return new BitmapDrawable(context.getResources(), bmp);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width  = options.outWidth;
        int sampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth  = width  / 2;

            // Doubles while the halved size still meets both targets. For 1000x800 into 200x200,
            // it goes 1, 2, 4 and stops, since 500/4 = 125 < 200.
            while ((halfHeight / sampleSize) >= reqHeight && (halfWidth / sampleSize) >= reqWidth) {
                sampleSize *= 2;
            }
        }

        return sampleSize;
    }

    /**
     * When set to TRANSPARENT, preserve the transparency of the foreground.
     */
    public static Bitmap withBackgroundColor(Bitmap bitmap, int backgroundColor) {
        // The background is painted first, then the source is drawn over it at the same size.
        Bitmap target = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (target != null) {
            Canvas canvas = new Canvas(target);
            canvas.drawColor(backgroundColor);
            canvas.drawBitmap(bitmap, 0, 0, null);
            return target;
        }
        return bitmap;
    }
}
