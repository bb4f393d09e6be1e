// Stand-in for MPAndroidChart 2.x: the x-axis settings (the plain chart draws no axes).
package com.github.mikephil.charting.components;

public class XAxis {
    public enum XAxisPosition {
        BOTTOM
    }

    // Nothing is drawn, so these are not kept.
    public void setDrawGridLines(boolean draw) {
    }

    public void setPosition(XAxisPosition position) {
    }
}
