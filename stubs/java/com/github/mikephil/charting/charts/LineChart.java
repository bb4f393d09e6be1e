// Stand-in for MPAndroidChart 2.x: a line chart view drawing plain lines (filled below when asked), without axes or grid.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends Chart<LineData> {
    private static final int FILL_ALPHA = 85;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    // The plain chart has no grid and does not drag or zoom: these are not kept.
    public void setDrawGridBackground(boolean draw) {
    }

    public void setGridBackgroundColor(int color) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getData() == null) {
            return;
        }
        float min = 0;
        float max = 0;
        for (LineDataSet set : getData().getDataSets()) {
            for (Entry entry : set.getYVals()) {
                min = Math.min(min, entry.getVal());
                max = Math.max(max, entry.getVal());
            }
        }
        if (max == min) {
            max = min + 1;
        }
        float pad = getHeight() * 0.05f;
        float left = pad;
        float bottom = getHeight() - pad;
        float xStep = (getWidth() - 2 * pad) / Math.max(1, getData().getXVals().size() - 1);
        float yScale = (getHeight() - 2 * pad) / (max - min);
        for (LineDataSet set : getData().getDataSets()) {
            List<Entry> entries = set.getYVals();
            if (entries.isEmpty()) {
                continue;
            }
            // Only the line is drawn for each set, unlike MPAndroidChart, which by default also
            // draws a circle at each entry and writes its value.
            Path line = new Path();
            for (int i = 0; i < entries.size(); i++) {
                float x = left + entries.get(i).getXIndex() * xStep;
                float y = bottom - (entries.get(i).getVal() - min) * yScale;
                if (i == 0) {
                    line.moveTo(x, y);
                } else {
                    line.lineTo(x, y);
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(left + entries.get(entries.size() - 1).getXIndex() * xStep, bottom);
                fill.lineTo(left + entries.get(0).getXIndex() * xStep, bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(FILL_ALPHA);
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            paint.setColor(set.getColor());
            canvas.drawPath(line, paint);
        }
    }
}
