// Stand-in for MPAndroidChart 2.x: a pie chart view drawing plain slices (and a white hole).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

public class PieChart extends Chart<PieData> {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 0, so the first slice begins at three o'clock, unlike MPAndroidChart, whose
     * default rotation of 270 degrees starts it at twelve o'clock.
     */
    private float rotationAngle;
    private boolean drawHole = true;
    private float holeRadiusPercent = 50;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    // The plain pie has a white hole, no centre text, no values and no rotating: these are not kept.
    public void setHoleColorTransparent(boolean transparent) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setDrawCenterText(boolean draw) {
    }

    public void setCenterText(String text) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setUsePercentValues(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getData() == null) {
            return;
        }
        PieDataSet set = getData().getDataSet();
        List<Entry> entries = set.getYVals();
        float total = 0;
        for (Entry entry : entries) {
            total += Math.max(0, entry.getVal());
        }
        if (total <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.9f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float start = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        // Slices are drawn without value or label text, unlike MPAndroidChart, which writes both
        // on the slices by default.
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.max(0, entries.get(i).getVal()) / total * 360;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
        if (drawHole && holeRadiusPercent > 0) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * holeRadiusPercent / 100, paint);
        }
    }
}
