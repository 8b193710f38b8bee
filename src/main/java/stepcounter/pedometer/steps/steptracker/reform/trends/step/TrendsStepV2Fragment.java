/*
 * Gives BaseTrendsPageFragment the steps page's presenter, chart colours and page name, and caches
 * the views found under the root view by id. Lookups fill the cache as they go, and onDestroyView
 * empties it so a recreated view is not served views from the old one.
 */
package stepcounter.pedometer.steps.steptracker.reform.trends.step;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;

import java.util.HashMap;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.reform.trends.BaseTrendsPageFragment;
import stepcounter.pedometer.steps.steptracker.reform.trends.ITrendsPagePresenter;
import stepcounter.pedometer.steps.steptracker.reform.trends.data.TrendsChartColors;

/**
 * Steps page of the trends tab; step columns stand in front of the day's target.
 */
public final class TrendsStepV2Fragment extends BaseTrendsPageFragment {
    private HashMap<Integer, View> viewCache;

    @Override
    public ITrendsPagePresenter createPresenter() {
        return new TrendsStepV2FragmentPresenter();
    }

    @Override
    public TrendsChartColors getChartColors() {
        // getContext must be non-null here because the start and end colours are read from
        // resources; the other three are parsed from fixed hex strings.
        TrendsChartColors colors = new TrendsChartColors();
        colors.setStartColor(ContextCompat.getColor(getContext(), R.color.trends_chart_step_start));
        colors.setEndColor(ContextCompat.getColor(getContext(), R.color.trends_chart_step_end));
        colors.setSecondaryStartColor(Color.parseColor("#2bb673"));
        colors.setSecondaryEndColor(Color.parseColor("#57d39a"));
        colors.setAccentColor(Color.parseColor("#1fa463"));
        return colors;
    }

    @Override
    public String getPageName() {
        return "step";
    }

    @Override
    public View getViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        // A lookup that found nothing leaves a null entry, which counts as a miss, so the search
        // runs again next time.
        View localView = this.viewCache.get(viewId);
        if (localView == null) {
            View rootView = getView();
            // With no root view yet, or none any more, the method returns null without touching
            // the cache.
            if (rootView == null) {
                return null;
            }
            localView = rootView.findViewById(viewId);
            this.viewCache.put(viewId, localView);
        }
        return localView;
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
