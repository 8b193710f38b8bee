/*
 * An ImageView locked to the MATRIX scale type that hands its panning to a PanningViewAttacher
 * built with a duration read from XML. Each image setter stops the attacher, updates it and
 * restarts it if it was panning, so a new image keeps a running animation going. start, stop and
 * detachment from the window are forwarded to the attacher.
 */
package stepcounter.pedometer.steps.steptracker.widget.pinningview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import stepcounter.pedometer.steps.steptracker.R;

public class PanningView extends ImageView {

    private int duration;
    private final PanningViewAttacher attacher;

    public PanningView(Context context) {
        this(context, null);
    }

    public PanningView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanningView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        // Calls super directly because this class's setScaleType override always throws.
        super.setScaleType(ScaleType.MATRIX);

        // Created after readAttributes because it needs the duration read there.
        attacher = new PanningViewAttacher(this, duration);
    }


    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PanningView);
        try {
            // Reads index 0 of the PanningView styleable, with 5000 used when the attribute is
            // absent.
            duration = array.getInt(0, 5000);
        } finally {
            array.recycle();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        refreshAttacher();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        refreshAttacher();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        refreshAttacher();
    }

    private void refreshAttacher() {
        // ImageView's constructor can set an image from XML before the attacher field is assigned,
        // so this check is needed for that call.
        if (attacher != null) {
            boolean hasBeenStarted = attacher.isPanning();
            attacher.stopPanning();
            attacher.update();

            if (hasBeenStarted) {
                attacher.startPanning();
            }
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        throw new UnsupportedOperationException("only matrix scaleType is supported");
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the attacher before the view leaves the window.
        attacher.cleanup();
        super.onDetachedFromWindow();
    }

    public void start() {
        attacher.startPanning();
    }

    public void stop() {
        attacher.stopPanning();
    }
}
