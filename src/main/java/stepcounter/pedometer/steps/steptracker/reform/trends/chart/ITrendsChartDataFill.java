package stepcounter.pedometer.steps.steptracker.reform.trends.chart;

import kotlin.Metadata;

import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData;
import stepcounter.pedometer.steps.steptracker.reform.widget.linechart.TrendBarChart;
import stepcounter.pedometer.steps.steptracker.reform.widget.timeperiod.TimePeriod;

@Metadata(k = 1, mv = {1, 1, 9}, bv = {1, 0, 2}, d1 = "\0\"\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J$\u0010\u0002\u001a\u00020\u00032\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\b\u0010\u0006\u001a\u0004\u0018\u00010\u00072\u0006\u0010\b\u001a\u00020\tH&\u00a8\u0006\n", d2 = {"Lstepcounter/pedometer/steps/steptracker/reform/trends/chart/ITrendsChartDataFill;", "", "fill", "", "col", "Lstepcounter/pedometer/steps/steptracker/reform/widget/linechart/TrendBarChart$ColumnBean;", "bean", "Lstepcounter/pedometer/steps/steptracker/data/dao/db/bean/StepData;", "type", "Lstepcounter/pedometer/steps/steptracker/reform/widget/timeperiod/TimePeriod;", "app_release"})
public interface ITrendsChartDataFill {
    void fill(@org.jetbrains.annotations.Nullable TrendBarChart.ColumnBean columnBean, @org.jetbrains.annotations.Nullable StepData stepData, @org.jetbrains.annotations.NotNull TimePeriod timePeriod);
}
