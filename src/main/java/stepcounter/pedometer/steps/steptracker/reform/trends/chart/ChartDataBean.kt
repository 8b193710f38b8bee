package stepcounter.pedometer.steps.steptracker.reform.trends.chart

/**
 * The texts a column's bubble shows, kept in ColumnBean.ext.
 */
class ChartDataBean {
    /**
     * The texts are stored ready to show; nothing here formats them.
     */
    var dateText: String? = null
    var valueText: String? = null
}
