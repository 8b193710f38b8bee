/*
 * Builds one TextView per TabEntity in setTabData and keeps the entities beside the views, so
 * updateTabs can pair child i with entity i. currentTab holds the selected index. setCurrentTab
 * and each tap on a new tab go through updateTabs, which marks that tab selected, so the colour
 * state list shows it, and puts its selected icon on the left. A tap on the current tab reports a
 * reselect instead.
 */
package stepcounter.pedometer.steps.steptracker.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.widget.tablayout.callback.TabEntity;
import stepcounter.pedometer.steps.steptracker.widget.tablayout.callback.TabSelectListener;

/**
 * A row of equal-width tabs, each with its title and its selected or unselected icon; a tap
 * selects the tab and tells the listener.
 */
public class CommonTabLayout extends LinearLayout {

    private final ArrayList<TabEntity> tabs = new ArrayList<>();
    /**
     * Starts at 0, so the first tab shows as selected after setTabData unless setCurrentTab
     * changes it; the value is not checked against the tab count.
     */
    private int currentTab;
    private TabSelectListener listener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(ArrayList<TabEntity> data) {
        tabs.clear();
        tabs.addAll(data);
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            // Copied into a final local so each click listener keeps its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabs.get(i).getTabTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColorStateList(R.color.core_tab_bar_label));
            tab.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.core_tab_icon_padding));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == currentTab) {
                        if (listener != null) {
                            listener.onTabReselect(position);
                        }
                    } else {
                        // The tab is marked selected before the listener hears of it, so the
                        // listener already sees the new state.
                        setCurrentTab(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    }
                }
            });
            // Zero width with weight 1 splits the row evenly; three tabs in a 300 px row get 100
            // px each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabs();
    }

    public void setOnTabSelectListener(TabSelectListener listener) {
        this.listener = listener;
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            // The cast assumes the children are the TextViews built by setTabData, in the same
            // order as tabs.
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == currentTab;
            tab.setSelected(selected);
            TabEntity entity = tabs.get(i);
            // The icons are resource ids, and 0 leaves the top, right and bottom drawables empty.
            tab.setCompoundDrawablesWithIntrinsicBounds(
                    selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon(), 0, 0, 0);
        }
    }
}
