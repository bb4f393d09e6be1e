// Stand-in for MPAndroidChart 2.x: the slices of a pie chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet {
    public PieDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    // The plain pie draws its slices touching and never selects one: these are not kept.
    public void setSliceSpace(float degrees) {
    }

    public void setSelectionShift(float shift) {
    }
}
