package stepcounter.pedometer.steps.steptracker.reform.trends.cal;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;

import java.util.HashMap;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.reform.trends.BaseTrendsPageFragment;
import stepcounter.pedometer.steps.steptracker.reform.trends.ITrendsPagePresenter;
import stepcounter.pedometer.steps.steptracker.reform.trends.data.TrendsChartColors;

@Metadata(k = 1, mv = {1, 1, 9}, bv = {1, 0, 2}, d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000b\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H\u0016J\b\u0010\u0005\u001a\u00020\u0006H\u0016J\b\u0010\u0007\u001a\u00020\bH\u0016J\u0010\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\fH\u0016\u00a8\u0006\r", d2 = {"Lstepcounter/pedometer/steps/steptracker/reform/trends/cal/TrendsCalorieV2Fragment;", "Lstepcounter/pedometer/steps/steptracker/reform/trends/BaseTrendsPageFragment;", "()V", "colorOfChart", "Lstepcounter/pedometer/steps/steptracker/reform/trends/data/TrendsChartColors;", "createPresenter", "Lstepcounter/pedometer/steps/steptracker/reform/trends/ITrendsPagePresenter;", "getPageName", "", "setUserVisibleHint", "", "isVisibleToUser", "", "app_release"})
public final class TrendsCalorieV2Fragment extends BaseTrendsPageFragment {
    private HashMap viewCache;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    @NotNull
    public ITrendsPagePresenter createPresenter() {
        return new TrendsCaloriePresenter();
    }

    @Override
    @NotNull
    public TrendsChartColors getChartColors() {
        TrendsChartColors colors = new TrendsChartColors();
        colors.setStartColor(ContextCompat.getColor(getContext(), R.color.trends_chart_cal_start));
        colors.setEndColor(ContextCompat.getColor(getContext(), R.color.trends_chart_cal_end));
        colors.setSecondaryStartColor(Color.parseColor("#f6861d"));
        colors.setSecondaryEndColor(Color.parseColor("#f5a10e"));
        colors.setAccentColor(Color.parseColor("#ff8b2a"));
        return colors;
    }

    @Override
    @NotNull
    public String getPageName() {
        return "calorie";
    }

    @Override
    public View getViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View localView = (View) this.viewCache.get(viewId);
        if (localView == null) {
            View rootView = getView();
            if (rootView == null) {
                localView = null;
            } else {
                localView = rootView.findViewById(viewId);
                this.viewCache.put(viewId, localView);
            }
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
