// Stand-in for MPAndroidChart 2.x: a y-axis's settings (the plain chart draws no axes).
package com.github.mikephil.charting.components;

public class YAxis {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    // Nothing is drawn, so these are not kept.
    public void setDrawGridLines(boolean draw) {
    }

    public void setTextColor(int color) {
    }
}
