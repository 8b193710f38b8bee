/*
 * Fills a card with two weeks' step totals and the percent change between them. setupLayout must
 * be called first: it inflates the given layout into the card and finds the three text views by
 * id, and setWeeklyData does nothing until then. The totals come from each week's getTotalStep,
 * and the change comes from TwoWeekData.getChangeRate.
 */
package stepcounter.pedometer.steps.steptracker.weekly.widget;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.utils.FormatUtils;
import stepcounter.pedometer.steps.steptracker.weekly.summary.TwoWeekData;

/**
 * The weekly card: the steps of the last full week, of the week before, and the change between
 * them.
 */
public class WeeklyReportCard extends FrameLayout {

    private TextView currentStepsView;
    private TextView previousStepsView;
    private TextView changeView;

    public WeeklyReportCard(Context context) {
        super(context);
    }

    public WeeklyReportCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupLayout(@LayoutRes int layoutId) {
        // Clearing first lets the card be set up again with another layout without stacking the
        // old views under the new ones.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        currentStepsView = findViewById(R.id.tv_weekly_current_steps);
        previousStepsView = findViewById(R.id.tv_weekly_previous_steps);
        changeView = findViewById(R.id.tv_weekly_change);
    }

    /** Null data shows zero steps and no change. */
    public void setWeeklyData(TwoWeekData data) {
        // Before setupLayout the views are null, so data given then is dropped rather than kept
        // for later.
        if (currentStepsView == null) {
            return;
        }
        int current = data != null && data.getCurrentWeek() != null ? data.getCurrentWeek().getTotalStep() : 0;
        int previous = data != null && data.getPreviousWeek() != null ? data.getPreviousWeek().getTotalStep() : 0;
        float rate = data != null ? data.getChangeRate() : 0f;
        currentStepsView.setText(FormatUtils.formatInteger(current));
        previousStepsView.setText(FormatUtils.formatInteger(previous));
        // The rate is a fraction shown as a whole signed percent: 0.5 shows as "+50%" and -0.1 as
        // "-10%". The plus sign comes from %+d, and Locale.US keeps the digits ASCII.
        changeView.setText(String.format(Locale.US, "%+d%%", Math.round(rate * 100)));
    }
}
