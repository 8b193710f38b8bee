/*
 * Draws a text label centred on a rounded background, with the text colour and fill colour taken
 * from resources. The background drawable is created once and kept, so the outline and corner
 * radius set later change the same object the view shows. An outline, when set, reuses the text
 * colour.
 */
package stepcounter.pedometer.steps.steptracker.widget.tablayout.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import stepcounter.pedometer.steps.steptracker.R;

/**
 * An unread badge: a round coloured label with an optional outline.
 */
public class MsgView extends AppCompatTextView {

    private final GradientDrawable background = new GradientDrawable();

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.core_badge_text));
        background.setColor(getResources().getColor(R.color.core_badge_bg));
        setBackground(background);
    }

    /** The outline's width in pixels; 0 for none. */
    public void setStrokeWidth(int width) {
        background.setStroke(width, getResources().getColor(R.color.core_badge_text));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the height as corner radius makes a square view a circle and a wider one a pill,
        // e.g. height 40 px gives radius 20. It is recomputed on each size change because the
        // height is only known after layout.
        background.setCornerRadius(h / 2f);
    }
}
