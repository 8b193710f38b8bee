/*
 * A compound tab bar that inflates a three-tab layout into itself and marks one of week, month and
 * year as selected at a time. Each constructor inflates the layout before wiring the tab clicks,
 * so the tab fields are set before any click or setSelected call can reach them. A click and a
 * direct setSelected(int) take the same path: update the three selected states, then notify the
 * listener.
 */
package stepcounter.pedometer.steps.steptracker.widget.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import stepcounter.pedometer.steps.steptracker.R;

public class TabStepTrends extends LinearLayout {

    /**
     * Positions passed to setSelected and reported to the listener; values outside 0 to 2 are
     * ignored.
     */
    public static final int TAB_WEEK  = 0;
    public static final int TAB_MONTH = 1;
    public static final int TAB_YEAR  = 2;

    private OnTabSelectedListener tabSelectedListener;

    // 按钮
    private LinearLayout weekTab;
    private LinearLayout monthTab;
    private LinearLayout yearTab;

    public TabStepTrends(Context context) {
        super(context);
        inflate(context, R.layout.view_step_trends_selector,this);
        initTabs();
    }

    public TabStepTrends(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_step_trends_selector,this);
        initTabs();
    }

    public TabStepTrends(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_step_trends_selector,this);
        initTabs();
    }

    private void initTabs() {
        weekTab = findViewById(R.id.tab_week);
        monthTab = findViewById(R.id.tab_month);
        yearTab = findViewById(R.id.tab_year);
        weekTab.setOnClickListener(view -> setSelected(TAB_WEEK));
        monthTab.setOnClickListener(view -> setSelected(TAB_MONTH));
        yearTab.setOnClickListener(view -> setSelected(TAB_YEAR));
    }

    /**
     * Overloads View.setSelected(boolean) rather than overriding it. The listener fires on every
     * call, even when the tab is already selected, and is skipped when none is set. An unknown
     * position changes nothing and fires nothing.
     */
    public void setSelected(int position) {
        switch (position) {
            case TAB_WEEK:
                weekTab.setSelected(true);
                monthTab.setSelected(false);
                yearTab.setSelected(false);
                if (tabSelectedListener != null) {
                    tabSelectedListener.onTabSelected(TAB_WEEK);
                }
                break;
            case TAB_MONTH:
                weekTab.setSelected(false);
                monthTab.setSelected(true);
                yearTab.setSelected(false);
                if (tabSelectedListener != null) {
                    tabSelectedListener.onTabSelected(TAB_MONTH);
                }
                break;
            case TAB_YEAR:
                weekTab.setSelected(false);
                monthTab.setSelected(false);
                yearTab.setSelected(true);
                if (tabSelectedListener != null) {
                    tabSelectedListener.onTabSelected(TAB_YEAR);
                }
                break;
            default:
                break;
        }
    }

    public OnTabSelectedListener getOnTabSelectedListener() {
        return tabSelectedListener;
    }

    /**
     * Replaces any earlier listener; null stops notifications.
     */
    public void setOnTabSelectedListener(OnTabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

}
