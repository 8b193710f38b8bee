/*
 * Clips the image view's normal drawing to a circle. onSizeChanged rebuilds the path whenever the
 * size changes, and onDraw draws the image through it.
 */
package stepcounter.pedometer.steps.steptracker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * A user's avatar, drawn inside a circle.
 */
public class AvatarImageView extends AppCompatImageView {

    private final Path circle = new Path();

    public AvatarImageView(Context context) {
        super(context);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        circle.reset();
        // The circle is centred and fits the shorter side; a 200×100 view gets radius 50 at (100,
        // 50).
        circle.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the clip from lasting past this view's own drawing.
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
    }
}
