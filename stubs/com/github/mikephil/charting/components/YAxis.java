/* Stand-in for MPAndroidChart (not served by any Maven registry): a y axis; it keeps what it is
   given, and NaN limits mean "not set" (the chart then fits the data). */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    /**
     * Has only LEFT, unlike MPAndroidChart, which also has RIGHT.
     */
    public enum AxisDependency {
        LEFT
    }

    private int axisLineColor;
    private boolean drawLabels = true;
    private float axisMaxValue = Float.NaN;
    private float axisMinValue = Float.NaN;

    public void setAxisLineColor(int axisLineColor) {
        this.axisLineColor = axisLineColor;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setAxisMaxValue(float axisMaxValue) {
        this.axisMaxValue = axisMaxValue;
    }

    public float getAxisMaxValue() {
        return axisMaxValue;
    }

    public void setAxisMinValue(float axisMinValue) {
        this.axisMinValue = axisMinValue;
    }

    public float getAxisMinValue() {
        return axisMinValue;
    }
}
