/*
 * Keeps one Matrix that places the picture in the view, and a running total of its turn. fitImage
 * resets both whenever the drawable or the view size changes, scaling the picture to cover the
 * view and centring it. Touch events then post translations, scales and rotations onto that matrix
 * and push it back with setImageMatrix. getMatrixRect maps the drawable's bounds through the
 * matrix, so a caller can see where the picture now lies.
 */
package stepcounter.pedometer.steps.steptracker.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.support.v7.widget.AppCompatImageView;

/**
 * Shows a picture to crop: it first covers the view, then one finger moves it, two fingers zoom
 * and turn it; a turn settles on the nearest quarter turn when the fingers lift.
 */
public class AvatarPickerImageView extends AppCompatImageView {

    private final Matrix imageMatrix = new Matrix();
    private double rotation;
    private float lastX;
    private float lastY;
    private float lastSpan;
    private double lastAngle;

    public AvatarPickerImageView(Context context) {
        this(context, null);
    }

    public AvatarPickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With the MATRIX scale type, setImageMatrix places the picture; under other scale types
        // the view lays the picture out itself.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Each new drawable starts fresh, dropping any earlier move, zoom or turn.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** The turn of the picture in radians. */
    public double getImageRotation() {
        return rotation;
    }

    /** Where the picture lies in the view. */
    public RectF getMatrixRect() {
        // With no drawable the result is an empty rectangle at the origin.
        RectF rect = new RectF();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            imageMatrix.mapRect(rect);
        }
        return rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when there is no drawable lets touches go to the views behind.
        if (getDrawable() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The distance and angle between the first two pointers become the base for the
                // next move's zoom and turn.
                lastSpan = span(event);
                lastAngle = angle(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float span = span(event);
                    double angle = angle(event);
                    // A zero span, from fingers starting on one spot, skips the zoom so it never
                    // divides by zero. Fingers moving from 100 px apart to 150 px scale the
                    // picture by 1.5 about the view centre.
                    if (lastSpan > 0) {
                        imageMatrix.postScale(span / lastSpan, span / lastSpan, getWidth() / 2f, getHeight() / 2f);
                    }
                    // The picture turns by the change in angle of the line between the fingers;
                    // 0.1 rad is about 5.7 degrees.
                    turn(angle - lastAngle);
                    lastSpan = span;
                    lastAngle = angle;
                } else {
                    // One finger drags the picture by the movement since the last event.
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                setImageMatrix(imageMatrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen goes on moving the picture from where it is.
                int rest = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(rest);
                lastY = event.getY(rest);
                // Snap to a quarter turn: with rotation 1.2 rad, 1.2 / (π/2) ≈ 0.76 rounds to 1,
                // so the picture turns about 0.37 rad more, to π/2.
                double quarter = Math.PI / 2;
                turn(Math.round(rotation / quarter) * quarter - rotation);
                setImageMatrix(imageMatrix);
                break;
            default:
                break;
        }
        return true;
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        // Without a laid-out view or an image with a real size there is nothing to fit, and the
        // matrix is left as it was.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // The larger ratio makes the picture cover the view and crops the other side. A 400×200
        // picture in a 100×100 view scales by 0.5 to 200×100, then shifts left by 50 to centre it.
        float scale = Math.max(getWidth() / dw, getHeight() / dh);
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
        rotation = 0;
        setImageMatrix(imageMatrix);
    }

    private void turn(double radians) {
        // Turning about the view centre and summing the radians keeps rotation in step with the
        // matrix, for the quarter-turn snap and for getImageRotation.
        imageMatrix.postRotate((float) Math.toDegrees(radians), getWidth() / 2f, getHeight() / 2f);
        rotation += radians;
    }

    private static float span(MotionEvent event) {
        // span and angle read pointers 0 and 1 only, so a third finger has no effect on them.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static double angle(MotionEvent event) {
        return Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0));
    }
}
