// Stand-in for MPAndroidChart 2.x: the entries of one data set with their colours.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class DataSet {
    private final List<Entry> yVals;
    private List<Integer> colors = Collections.singletonList(Color.DKGRAY);

    /** The label names the set in a legend, which the plain chart does not draw. */
    protected DataSet(List<Entry> yVals, String label) {
        this.yVals = new ArrayList<>(yVals);
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public void setColors(List<Integer> colors) {
        this.colors = new ArrayList<>(colors);
    }

    public void setColor(int color) {
        colors = Collections.singletonList(color);
    }

    /** The colour of the entry at the given position; colours repeat when there are fewer. */
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public int getColor() {
        return colors.get(0);
    }

    /** Values are not written on the plain chart, so their colour is not kept. */
    public void setValueTextColor(int color) {
    }
}
