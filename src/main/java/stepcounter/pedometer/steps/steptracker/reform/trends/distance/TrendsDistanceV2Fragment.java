/*
 * Supplies the distance page's presenter, chart colours and page name to BaseTrendsPageFragment,
 * and keeps a per-id cache of views found under the fragment's root view. The cache fills on
 * demand and is emptied when the view is destroyed, so a newly created view is never served views
 * from the old one.
 */
package stepcounter.pedometer.steps.steptracker.reform.trends.distance;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;

import java.util.HashMap;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.reform.trends.BaseTrendsPageFragment;
import stepcounter.pedometer.steps.steptracker.reform.trends.ITrendsPagePresenter;
import stepcounter.pedometer.steps.steptracker.reform.trends.data.TrendsChartColors;

/**
 * Distance page of the trends tab (km or miles, as the home page).
 */
public final class TrendsDistanceV2Fragment extends BaseTrendsPageFragment {
    private HashMap<Integer, View> viewCache;

    @Override
    public ITrendsPagePresenter createPresenter() {
        return new TrendsDistancePresenter();
    }

    @Override
    public TrendsChartColors getChartColors() {
        // Start and end come from colour resources and need getContext to be non-null; the
        // secondary and accent colours are parsed from fixed hex strings.
        TrendsChartColors colors = new TrendsChartColors();
        colors.setStartColor(ContextCompat.getColor(getContext(), R.color.trends_chart_distance_start));
        colors.setEndColor(ContextCompat.getColor(getContext(), R.color.trends_chart_distance_end));
        colors.setSecondaryStartColor(Color.parseColor("#8e44ec"));
        colors.setSecondaryEndColor(Color.parseColor("#b07af5"));
        colors.setAccentColor(Color.parseColor("#7a2fe0"));
        return colors;
    }

    @Override
    public String getPageName() {
        return "distance";
    }

    @Override
    public View getViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        // A lookup that finds nothing is cached as null, which reads as a miss, so the view is
        // searched for again on the next call.
        View localView = this.viewCache.get(viewId);
        if (localView == null) {
            View rootView = getView();
            // Before the view exists, or after it is gone, the method returns null and caches
            // nothing.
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
