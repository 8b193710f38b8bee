/*
 * A FrameLayout that inflates a health item layout holding a label and a background container, and
 * exposes setters for the label text and the selected state.
 */
package stepcounter.pedometer.steps.steptracker.widget.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import stepcounter.pedometer.steps.steptracker.R;

public class HealthSelectView extends FrameLayout {
    private TextView labelView;
    private RelativeLayout layoutBackground;

    public HealthSelectView(@NonNull Context context) {
        this(context, null);
    }

    public HealthSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HealthSelectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_health_item, this);
        bindViews();
    }

    private void bindViews() {
        labelView = findViewById(R.id.tv_health_item);
        layoutBackground = findViewById(R.id.health_item_background);
    }

    public void setLabelText(String label) {
        labelView.setText(label);
    }

    /**
     * Passes the selection only to the background container, which can then draw its selected
     * look; super is not called, so this view's own selected state stays unchanged.
     */
    @Override
    public void setSelected(boolean selected) {
        layoutBackground.setSelected(selected);
    }
}
