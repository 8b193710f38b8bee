package stepcounter.pedometer.steps.steptracker.reform.trends;

import java.util.List;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import stepcounter.pedometer.steps.steptracker.reform.trends.data.TrendPeriodData;
import stepcounter.pedometer.steps.steptracker.reform.trends.data.TrendsStatisticBean;
import stepcounter.pedometer.steps.steptracker.reform.widget.timeperiod.TimePeriod;

@Metadata(k = 1, mv = {1, 1, 9}, bv = {1, 0, 2}, d1 = "\u00002\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0002\bf\u0018\u00002\u00020\u0001:\u0001\u0010J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H&J\u0012\u0010\u0006\u001a\u00020\u00072\b\u0010\b\u001a\u0004\u0018\u00010\tH&J\b\u0010\n\u001a\u00020\u0003H&J\u001a\u0010\u000b\u001a\u00020\u00032\u0006\u0010\f\u001a\u00020\r2\b\b\u0002\u0010\u000e\u001a\u00020\u000fH&\u00a8\u0006\u0011", d2 = {"Lstepcounter/pedometer/steps/steptracker/reform/trends/ITrendsPagePresenter;", "", "bindView", "", "view", "Lstepcounter/pedometer/steps/steptracker/reform/trends/ITrendsPagePresenter$IView;", "calculate", "Lstepcounter/pedometer/steps/steptracker/reform/trends/data/TrendsStatisticBean;", "data", "Lstepcounter/pedometer/steps/steptracker/reform/trends/data/TrendPeriodData;", "destroy", "loadStepData", "type", "Lstepcounter/pedometer/steps/steptracker/reform/widget/timeperiod/TimePeriod;", "forceRefresh", "", "IView", "app_release"})
public interface ITrendsPagePresenter {
    @NotNull
    TrendsStatisticBean calculate(@Nullable TrendPeriodData periodData);

    void destroy();

    void bindView(@NotNull IView view);

    void loadStepData(@NotNull TimePeriod timePeriod, boolean forceRefresh);

    @Metadata(k = 1, mv = {1, 1, 9}, bv = {1, 0, 2}, d1 = "\0 \n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\u001e\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\f\u0010\u0006\u001a\b\u0012\u0004\u0012\u00020\b0\u0007H&\u00a8\u0006\t", d2 = {"Lstepcounter/pedometer/steps/steptracker/reform/trends/ITrendsPagePresenter$IView;", "", "onHealthDataLoaded", "", "type", "Lstepcounter/pedometer/steps/steptracker/reform/widget/timeperiod/TimePeriod;", "data", "", "Lstepcounter/pedometer/steps/steptracker/reform/trends/data/TrendPeriodData;", "app_release"})
    public interface IView {
        void onHealthDataLoaded(@NotNull TimePeriod timePeriod, @NotNull List<TrendPeriodData> list);
    }

    @Metadata(k = 3, mv = {1, 1, 9}, bv = {1, 0, 2})
    public final class DefaultImpls {
        // forceRefresh defaults to false when bit 2 of the mask is set
        public static void loadStepData$default(ITrendsPagePresenter iTrendsPagePresenter, TimePeriod timePeriod, boolean forceRefresh, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loadStepData");
            }
            if ((i & 2) != 0) {
                forceRefresh = false;
            }
            iTrendsPagePresenter.loadStepData(timePeriod, forceRefresh);
        }
    }
}
