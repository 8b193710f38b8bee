package stepcounter.pedometer.steps.steptracker.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import stepcounter.pedometer.steps.steptracker.R;

/**
 * One item of a bottom tab bar: a label whose colour shows whether it is selected.
 */
public class TabBarItemView extends AppCompatTextView {

    public TabBarItemView(Context context) {
        this(context, null);
    }

    public TabBarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // A colour state list, so the label colour follows setSelected with no code here.
        setTextColor(getResources().getColorStateList(R.color.core_tab_bar_label));
    }

    public void setLabelText(String label) {
        setText(label);
    }
}
