/* Stand-in for MPAndroidChart (not served by any Maven registry): what the stand-in LineChart reads
   from a line data set to draw it. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {

    List<Entry> getEntries();

    int getColor();

    float getLineWidth();
}
