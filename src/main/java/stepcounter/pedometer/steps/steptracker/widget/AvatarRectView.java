/*
 * Draws a crop overlay for picking an avatar: a square of side cropSize centred in the view,
 * everything around it darkened with half-transparent black, and a mask image stretched over the
 * square. The square is worked out again on every draw from the current view size. getCropRect
 * hands out that same Rect, so callers can read where the square sits.
 */
package stepcounter.pedometer.steps.steptracker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import stepcounter.pedometer.steps.steptracker.R;

public class AvatarRectView extends View {
    private static final String TAG = AvatarRectView.class.getSimpleName();
    final Paint paint = new Paint();
    final Rect cropRect = new Rect();
    Rect maskSrcRect;
    Rect[] maskRects;
    Bitmap maskBitmap;

    private int cropSize;

    public AvatarRectView(Context context,int size) {
        super(context);
        cropSize = size;

        maskRects = new Rect[8];
        for (int i = 0; i < maskRects.length; i++) {
            maskRects[i] = new Rect();
        }

        // Decoded once here. maskSrcRect covers the whole image, so onDraw scales all of it into
        // the crop square.
        maskBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.head_photo_preview_circle_mask);
        maskSrcRect = new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //抗锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
        // The flags are set again on each draw because the paint reset further down clears them.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Integer division centres the square. A 1080 by 1920 view with cropSize 800 gives left
        // 140, right 940, top 560 and bottom 1360.
        cropRect.left = (getWidth() - cropSize) / 2;
        cropRect.right = (getWidth() + cropSize) / 2;
        cropRect.top = (getHeight() - cropSize) / 2;
        cropRect.bottom = (getHeight() + cropSize) / 2;

        // 画中间正方形周围的八块阴影
        maskRects[0].set(0, 0, cropRect.left, cropRect.top);// top-left corner
        maskRects[1].set(cropRect.left, 0, cropRect.right, cropRect.top);// top-center
                                                                         // corner
        maskRects[2].set(cropRect.right, 0, getWidth(), cropRect.top);// top-right
                                                                      // corner
        maskRects[3].set(0, cropRect.top, cropRect.left, cropRect.bottom);// center-left
                                                                          // corner
        maskRects[4].set(cropRect.right, cropRect.top, getWidth(), cropRect.bottom);// center-right
                                                                                    // corner
        maskRects[5].set(0, cropRect.bottom, cropRect.left, getHeight());// bottom-left
                                                                         // corner
        maskRects[6].set(cropRect.left, cropRect.bottom, cropRect.right, getHeight());// bottom-center
                                                                                      // corner
        maskRects[7].set(cropRect.right, cropRect.bottom, getWidth(), getHeight());// bottom
                                                                                   // -right
                                                                                   // corner

        paint.setColor(0x7F000000);
        paint.setStyle(Paint.Style.FILL);
        // The eight rects tile everything outside the square without overlapping, so each shaded
        // pixel gets the same shade once and the square stays clear.
        for (Rect r : maskRects)
            canvas.drawRect(r, paint);

        //重置画笔
        paint.reset();

        //绘制头像遮罩
        if (!maskBitmap.isRecycled()) {
            // The paint was reset first because its 0x7F alpha would otherwise fade the bitmap
            // too. The mask is scaled from maskSrcRect into cropRect.
            canvas.drawBitmap(maskBitmap, maskSrcRect, cropRect, paint);
        } else {
            // A recycled bitmap is skipped and only logged, while the shade around the square is
            // still drawn.
            Log.i(TAG, "bitmap recycle");
        }

    }

    /**
     * Returns the view's own Rect, which onDraw overwrites each time, so it holds the last drawn
     * position and is all zero before the first draw.
     */
    public Rect getCropRect() {
        return cropRect;
    }
}
