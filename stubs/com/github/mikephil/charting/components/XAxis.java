/* Stand-in for MPAndroidChart (not served by any Maven registry): the x axis; it only keeps what it
   is given. */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /**
     * Only BOTTOM exists in this stub; MPAndroidChart's XAxisPosition also has TOP, BOTH_SIDED,
     * TOP_INSIDE and BOTTOM_INSIDE.
     */
    public enum XAxisPosition {
        BOTTOM
    }

    private float textSize;
    private boolean drawAxisLine = true;
    private int spaceBetweenLabels;
    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setDrawAxisLine(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setSpaceBetweenLabels(int spaceBetweenLabels) {
        this.spaceBetweenLabels = spaceBetweenLabels;
    }

    public int getSpaceBetweenLabels() {
        return spaceBetweenLabels;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
