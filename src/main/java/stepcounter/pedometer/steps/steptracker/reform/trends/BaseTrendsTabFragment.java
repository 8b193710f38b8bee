package stepcounter.pedometer.steps.steptracker.reform.trends;

import android.view.View;

import java.util.HashMap;

import kotlin.Metadata;

import stepcounter.pedometer.steps.steptracker.fragment.BaseFragment;

@Metadata(k = 1, mv = {1, 1, 9}, bv = {1, 0, 2}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\b&\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H\u0016\u00a8\u0006\u0005", d2 = {"Lstepcounter/pedometer/steps/steptracker/reform/trends/BaseTrendsTabFragment;", "Lstepcounter/pedometer/steps/steptracker/fragment/BaseFragment;", "()V", "refresh", "", "app_release"})
public abstract class BaseTrendsTabFragment extends BaseFragment {
    // views already looked up, keyed by id
    private HashMap viewCache;

    public void refresh() {
    }

    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            View findViewById = rootView.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), findViewById);
            view = findViewById;
        }
        return view;
    }

    public void clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }
}
