// Stand-in for MPAndroidChart 2.x: the points of one line, with its fill.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet {
    private boolean drawFilled;
    private int fillColor;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    // The plain line has no point circles and no highlight: these are not kept.
    public void setDrawCircles(boolean draw) {
    }

    public void setHighLightColor(int color) {
    }
}
