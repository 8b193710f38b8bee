/* Stand-in for MPAndroidChart (not served by any Maven registry): settings shared by the x and y
   axes; it only keeps what it is given. */
package com.github.mikephil.charting.components;

/**
 * Only kept; the stub chart draws no axis, so these settings change nothing on screen.
 */
public abstract class AxisBase {

    private int textColor = 0xFF000000;
    private boolean drawGridLines = true;

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }
}
