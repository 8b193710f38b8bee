/* Stand-in for MPAndroidChart (not served by any Maven registry): the chart legend; it only keeps
   whether it is enabled. */
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    /**
     * Only kept; the stub chart never draws a legend.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
