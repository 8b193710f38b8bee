package stepcounter.pedometer.steps.steptracker.reform.trends.data;

import java.util.List;

import kotlin.Metadata;

import org.jetbrains.annotations.Nullable;

import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData;
import stepcounter.pedometer.steps.steptracker.reform.widget.linechart.TrendBarChart;

@Metadata(k = 1, mv = {1, 1, 9}, bv = {1, 0, 2}, d1 = "\0(\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\b\n\u0002\b\u0005\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002R\u001c\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\bR\u001a\u0010\t\u001a\u00020\nX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000b\u0010\f\"\u0004\b\r\u0010\u000eR\"\u0010\u000f\u001a\n\u0012\u0004\u0012\u00020\u0011\u0018\u00010\u0010X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0012\u0010\u0013\"\u0004\b\u0014\u0010\u0015\u00a8\u0006\u0016", d2 = {"Lstepcounter/pedometer/steps/steptracker/reform/trends/data/TrendPeriodData;", "", "()V", "chartData", "Lstepcounter/pedometer/steps/steptracker/reform/widget/linechart/TrendBarChart$ChartData;", "getChartData", "()Lstepcounter/pedometer/steps/steptracker/reform/widget/linechart/TrendBarChart$ChartData;", "setChartData", "(Lstepcounter/pedometer/steps/steptracker/reform/widget/linechart/TrendBarChart$ChartData;)V", "originDataCount", "", "getOriginDataCount", "()I", "setOriginDataCount", "(I)V", "stepDataList", "", "Lstepcounter/pedometer/steps/steptracker/data/dao/db/bean/StepData;", "getStepDataList", "()Ljava/util/List;", "setStepDataList", "(Ljava/util/List;)V", "app_release"})
public final class TrendPeriodData {
    @Nullable
    private List<? extends StepData> stepDataList;
    @Nullable
    private TrendBarChart.ChartData chartData;
    private int originDataCount;

    @Nullable
    public final List<StepData> getStepDataList() {
        return (List<StepData>) stepDataList;
    }

    public final void setStepDataList(@Nullable List<? extends StepData> stepDataList) {
        this.stepDataList = stepDataList;
    }

    public final @Nullable TrendBarChart.ChartData getChartData() {
        return chartData;
    }

    public final void setChartData(@Nullable TrendBarChart.ChartData chartData) {
        this.chartData = chartData;
    }

    public final int getOriginDataCount() {
        return originDataCount;
    }

    public final void setOriginDataCount(int originDataCount) {
        this.originDataCount = originDataCount;
    }
}
